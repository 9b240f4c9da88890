// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas;

import java.io.Serializable;

/**
 * Error reported by the authentication and authorization service.
 */
public class AAError implements Serializable {

	private final String errorId;
	private final String message;
	private final Serializable data;
	private final Throwable throwable;

	public AAError(String errorId, String message, Serializable data, Throwable throwable) {
		this.errorId = errorId;
		this.message = message;
		this.data = data;
		this.throwable = throwable;
	}

	public String getErrorId() {
		return errorId;
	}

	public String getMessage() {
		return message;
	}

	/** Extra data, e.g. the id of the assertion the error concerns. */
	public Object getData() {
		return data;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	@Override
	public String toString() {
		return errorId + ": " + message;
	}
}
