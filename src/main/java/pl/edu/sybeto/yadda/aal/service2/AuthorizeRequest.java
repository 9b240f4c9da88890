/*
 * Request that names one session by its id, fixed at construction; several requests in this
 * package extend it with further arguments.
 */
package pl.edu.sybeto.yadda.aal.service2;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Request about one session.
 */
public class AuthorizeRequest extends GenericRequest {

	private static final long serialVersionUID = 1L;

	private final String sessionId;

	public AuthorizeRequest(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}
}
