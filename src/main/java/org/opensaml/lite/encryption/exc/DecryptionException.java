package org.opensaml.lite.encryption.exc;

/**
 * Thrown when an element cannot be decrypted.
 */
public class DecryptionException extends Exception {

	public DecryptionException(String message) {
		super(message);
	}
}
