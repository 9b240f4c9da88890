package pl.edu.sybeto.yadda.aas.service.holder;

/**
 * Hands out service instances by identifier.
 */
public interface IServiceClientStubHolder<S> {

	S getInstance(String identifier);

	/**
	 * @return the local service of that identifier, null when it is not local
	 */
	S getLocalInstance(String identifier);
}
