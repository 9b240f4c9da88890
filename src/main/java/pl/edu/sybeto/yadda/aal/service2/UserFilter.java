package pl.edu.sybeto.yadda.aal.service2;

import java.io.Serializable;

import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.aal.model2.Role;

/**
 * Criteria a user must meet; a null criterion does not restrict.
 */
public class UserFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The user must be in one of these groups. */
	private final Group[] groups;

	/** The user must have one of these roles. */
	private final Role[] roles;

	private final String email;

	/** Regular expression the login must match. */
	private final String nameRegexp;

	public UserFilter(Group[] groups, Role[] roles, String email, String nameRegexp) {
		this.groups = groups;
		this.roles = roles;
		this.email = email;
		this.nameRegexp = nameRegexp;
	}

	public Group[] getGroups() {
		return groups;
	}

	public Role[] getRoles() {
		return roles;
	}

	public String getEmail() {
		return email;
	}

	public String getNameRegexp() {
		return nameRegexp;
	}
}
