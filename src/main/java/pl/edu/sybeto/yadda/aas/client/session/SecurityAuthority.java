package pl.edu.sybeto.yadda.aas.client.session;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Named set of granted values (roles, licenses, groups...), kept in a security session under its
 * name.
 */
public abstract class SecurityAuthority implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final Set<String> authorities = Collections.synchronizedSet(new HashSet<String>());

	protected SecurityAuthority(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean hasAuthority(String authority) {
		return authorities.contains(authority);
	}

	public void add(String authority) {
		authorities.add(authority);
	}

	public void remove(String authority) {
		authorities.remove(authority);
	}
}
