package org.opensaml.lite.xml.validation;

/**
 * Thrown when an object does not validate.
 */
public class ValidationException extends Exception {

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
