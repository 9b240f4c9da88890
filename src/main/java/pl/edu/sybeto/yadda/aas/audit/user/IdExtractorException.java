package pl.edu.sybeto.yadda.aas.audit.user;

/**
 * Raised when a user id cannot be extracted.
 */
public class IdExtractorException extends Exception {

	private static final long serialVersionUID = 1L;
}
