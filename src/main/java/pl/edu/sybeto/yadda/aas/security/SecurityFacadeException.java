package pl.edu.sybeto.yadda.aas.security;

/**
 * Wraps the failures of the security facade.
 */
public class SecurityFacadeException extends Exception {

	private static final long serialVersionUID = 3150924483170162349L;

	public SecurityFacadeException(Throwable cause) {
		super(cause);
	}
}
