package pl.edu.sybeto.yadda.aas.client;

/**
 * Operation run by {@link ISubstitueUser#su}.
 */
public interface Callback<R> {

	R run() throws Exception;
}
