package pl.edu.sybeto.yadda.aal.service2;

import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

/**
 * Response carrying a session, or none.
 */
public class AuthenticateResponse extends ObjectResponse<AalSession> {

	private static final long serialVersionUID = 1L;

	public AuthenticateResponse() {
	}

	public AuthenticateResponse(AalSession session) {
		super(session);
	}

	/** @return the session, or null */
	public AalSession getSession() {
		return getResult();
	}
}
