// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.filter;

/**
 * Failure of a filter.
 */
public class FilterProcessingException extends Exception {

	public FilterProcessingException(String message) {
		super(message);
	}
}
