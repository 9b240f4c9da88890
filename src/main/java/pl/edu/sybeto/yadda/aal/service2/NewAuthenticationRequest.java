/*
 * Authentication request for one session. The session id goes to AuthorizeRequest, and the
 * credentials travel alongside in an AuthenticationRequest; both are fixed at construction.
 */
package pl.edu.sybeto.yadda.aal.service2;

import pl.edu.sybeto.yadda.aal.AuthenticationRequest;

/**
 * Authenticates a session with the given credentials.
 */
public class NewAuthenticationRequest extends AuthorizeRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * Not checked for null by the constructor.
	 */
	private final AuthenticationRequest authenticationRequest;

	public NewAuthenticationRequest(String sessionId, AuthenticationRequest authenticationRequest) {
		super(sessionId);
		this.authenticationRequest = authenticationRequest;
	}

	public AuthenticationRequest getAuthenticationRequest() {
		return authenticationRequest;
	}
}
