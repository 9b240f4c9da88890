package org.opensaml.lite.security;

/**
 * Checked security processing error.
 */
public class SecurityException extends Exception {

	public SecurityException(String message) {
		super(message);
	}
}
