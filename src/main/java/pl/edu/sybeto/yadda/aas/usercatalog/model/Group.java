/*
 * Catalog group holding an active flag, a description and sets of owner and role names besides the
 * inherited name and attributes.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Group of the user catalog.
 */
public class Group extends AbstractNamedObject {

	private static final long serialVersionUID = 2215094585226312648L;

	private boolean active;

	private String description;

	/**
	 * Both sets start empty; getters return the live sets, and setters replace them without
	 * copying, so a set passed in stays shared with the caller.
	 */
	private Set<String> owners = new HashSet<String>();

	private Set<String> roles = new HashSet<String>();

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<String> getOwners() {
		return owners;
	}

	public void setOwners(Set<String> owners) {
		this.owners = owners;
	}

	public Set<String> getRoles() {
		return roles;
	}

	public void setRoles(Set<String> roles) {
		this.roles = roles;
	}
}
