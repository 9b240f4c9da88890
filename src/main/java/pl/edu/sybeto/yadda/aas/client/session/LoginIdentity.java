package pl.edu.sybeto.yadda.aas.client.session;

/**
 * Login identity of the session user; it survives invalidation.
 */
public class LoginIdentity extends PermanentSecurityAuthority {

	private static final long serialVersionUID = 1L;

	public LoginIdentity() {
		super("LOGIN");
	}
}
