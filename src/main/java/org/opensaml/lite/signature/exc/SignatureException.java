package org.opensaml.lite.signature.exc;

/**
 * Thrown when a signature cannot be created or checked.
 */
public class SignatureException extends Exception {

	public SignatureException(String message) {
		super(message);
	}

	public SignatureException(String message, Throwable cause) {
		super(message, cause);
	}
}
