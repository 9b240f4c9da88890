package pl.edu.sybeto.yadda.aas.extractor;

/**
 * Reads an R out of an S.
 */
public interface IExtractor<S, R> {

	R extract(S source);
}
