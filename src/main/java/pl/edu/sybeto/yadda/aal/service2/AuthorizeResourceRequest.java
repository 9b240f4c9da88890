package pl.edu.sybeto.yadda.aal.service2;

/**
 * Asks whether a session may use a resource.
 */
public class AuthorizeResourceRequest extends AuthorizeRequest {

	private static final long serialVersionUID = 1L;

	private final String resource;

	public AuthorizeResourceRequest(String sessionId, String resource) {
		super(sessionId);
		this.resource = resource;
	}

	public String getResource() {
		return resource;
	}
}
