package pl.edu.sybeto.yadda.aas.builder;

/**
 * Builds an object of type R from a source of type S.
 */
public interface IGenericBuilder<S, R> {

	R build(S source);
}
