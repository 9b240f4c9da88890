// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.filter;

/**
 * Filter applied to a request before and to its response after the call.
 */
public interface IFilter<Q, R> {

	String identify();

	Q preprocess(Q request, FilterProcessingContext ctx) throws FilterProcessingException;

	R postprocess(R response, FilterProcessingContext ctx) throws FilterProcessingException;
}
