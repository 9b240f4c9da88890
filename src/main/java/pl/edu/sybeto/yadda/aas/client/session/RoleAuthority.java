package pl.edu.sybeto.yadda.aas.client.session;

/**
 * Roles granted to the session user.
 */
public class RoleAuthority extends SecurityAuthority {

	private static final long serialVersionUID = 1L;

	public RoleAuthority() {
		super("ROLE");
	}
}
