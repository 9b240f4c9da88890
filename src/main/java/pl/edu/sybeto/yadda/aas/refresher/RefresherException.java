/*
 * Checked exception declared by IRefresher.refresh; the four constructors mirror those of
 * Exception, so a message, a cause, both or neither may be given.
 */
package pl.edu.sybeto.yadda.aas.refresher;

/**
 * Thrown when a token cannot be refreshed.
 */
public class RefresherException extends Exception {

	private static final long serialVersionUID = -2446263375906153287L;

	public RefresherException() {
		super();
	}

	public RefresherException(String message) {
		super(message);
	}

	public RefresherException(Throwable cause) {
		super(cause);
	}

	public RefresherException(String message, Throwable cause) {
		super(message, cause);
	}
}
