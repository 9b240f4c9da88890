package org.opensaml.lite.signature.digest.exc;

/**
 * Thrown when a hash cannot be computed.
 */
public class DigesterException extends Exception {

	public DigesterException(String message) {
		super(message);
	}

	public DigesterException(String message, Throwable cause) {
		super(message, cause);
	}
}
