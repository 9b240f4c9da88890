/*
 * Checked exception for a service that fails to authenticate itself, carrying a message and, when
 * given, the underlying cause.
 */
package pl.edu.sybeto.yadda.aas.client.authn;

/**
 * Raised when a service cannot authenticate itself.
 */
public class ServiceAuthenticatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceAuthenticatorException(String message) {
		super(message);
	}

	public ServiceAuthenticatorException(String message, Throwable cause) {
		super(message, cause);
	}
}
