package pl.edu.sybeto.yadda.aal.service2;

/**
 * Refreshes the authentication of a session.
 */
public class RefreshAuthenticationRequest extends AuthorizeRequest {

	private static final long serialVersionUID = 1L;

	public RefreshAuthenticationRequest(String sessionId) {
		super(sessionId);
	}
}
