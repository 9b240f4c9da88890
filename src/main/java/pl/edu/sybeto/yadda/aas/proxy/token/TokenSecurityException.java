package pl.edu.sybeto.yadda.aas.proxy.token;

/**
 * Thrown when a token is used under another security criterion than it was issued under.
 */
public class TokenSecurityException extends Exception {

	private static final long serialVersionUID = 5196458912760335012L;

	public TokenSecurityException(String message) {
		super(message);
	}
}
