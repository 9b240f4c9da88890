package pl.edu.sybeto.yadda.aas.client.session;

/**
 * Licenses granted to the session user.
 */
public class LicenseAuthority extends SecurityAuthority {

	private static final long serialVersionUID = 1L;

	public LicenseAuthority() {
		super("LICENSE");
	}
}
