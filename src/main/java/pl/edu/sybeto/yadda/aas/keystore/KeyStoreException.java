package pl.edu.sybeto.yadda.aas.keystore;

/**
 * Raised when a key store operation fails.
 */
public class KeyStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	public KeyStoreException(String message) {
		super(message);
	}

	public KeyStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
