package pl.edu.sybeto.yadda.aal.service2;

/**
 * Asks whether a session holds the given roles.
 */
public class HasRoleRequest extends AuthorizeRequest {

	private static final long serialVersionUID = 1L;

	private final String[] roles;

	public HasRoleRequest(String sessionId, String[] roles) {
		super(sessionId);
		this.roles = roles;
	}

	public String[] getRoles() {
		return roles;
	}
}
