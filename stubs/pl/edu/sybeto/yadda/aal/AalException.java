// Stand-in for the exception of the old AAL API (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal;

/**
 * Failure of an AAL call.
 */
public class AalException extends Exception {

	private static final long serialVersionUID = 1L;

	public AalException(Throwable cause) {
		super(cause);
	}
}
