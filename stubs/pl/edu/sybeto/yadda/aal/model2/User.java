// Stand-in for the user of the AAL model (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * User account; its role list is live.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String extId;

	private final String login;

	private final String email;

	private final Collection<Role> roles = new ArrayList<Role>();

	private Date lastActionTime;

	public User(String extId, String login, String email) {
		this.extId = extId;
		this.login = login;
		this.email = email;
	}

	public String getExtId() {
		return extId;
	}

	public String getLogin() {
		return login;
	}

	public String getEmail() {
		return email;
	}

	public Collection<Role> getRoles() {
		return roles;
	}

	public void setLastActionTime(Date lastActionTime) {
		this.lastActionTime = lastActionTime;
	}
}
