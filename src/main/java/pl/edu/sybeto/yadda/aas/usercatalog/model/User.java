/*
 * Catalog user account as a mutable bean: activation and deletion flags, e-mail, password, and
 * sets of group, license and role names.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.model;

import java.util.HashSet;
import java.util.Set;

/**
 * User account of the user catalog.
 */
public class User extends AbstractNamedObject {

	private static final long serialVersionUID = -5013470093683542187L;

	private boolean activated;

	private boolean deleted;

	private String email;

	private String password;

	/**
	 * Each set starts as an empty HashSet, and each getter hands out the live set rather than a
	 * copy.
	 */
	private Set<String> groups = new HashSet<String>();

	/**
	 * Unlike groups and roles, this set has no setter, so it can only be changed through the set
	 * returned by getLicenses.
	 */
	private Set<String> licenses = new HashSet<String>();

	private Set<String> roles = new HashSet<String>();

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Set<String> getGroups() {
		return groups;
	}

	public void setGroups(Set<String> groups) {
		this.groups = groups;
	}

	public Set<String> getLicenses() {
		return licenses;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}
}
