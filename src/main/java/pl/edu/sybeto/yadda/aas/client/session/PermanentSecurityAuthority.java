package pl.edu.sybeto.yadda.aas.client.session;

/**
 * Authority that survives the invalidation of its session.
 */
public abstract class PermanentSecurityAuthority extends SecurityAuthority {

	private static final long serialVersionUID = 1L;

	protected PermanentSecurityAuthority(String name) {
		super(name);
	}
}
