package pl.edu.sybeto.yadda.aas.proxy.browse;

import pl.edu.sybeto.yadda.service2.browse.Cookie;

/**
 * Cookie handed out to clients in place of the backend's one; equal by its id.
 */
public class ExternalStringBasedCookie implements Cookie {

	private static final long serialVersionUID = -3409815539203556157L;

	private final String id;

	public ExternalStringBasedCookie(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ExternalStringBasedCookie && id.equals(((ExternalStringBasedCookie) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
