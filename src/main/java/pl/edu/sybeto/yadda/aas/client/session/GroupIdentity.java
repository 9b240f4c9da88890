package pl.edu.sybeto.yadda.aas.client.session;

/**
 * Groups the session user belongs to.
 */
public class GroupIdentity extends SecurityAuthority {

	private static final long serialVersionUID = 1L;

	public GroupIdentity() {
		super("GROUP");
	}
}
