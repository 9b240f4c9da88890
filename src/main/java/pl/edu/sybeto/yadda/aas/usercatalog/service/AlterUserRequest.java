package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Changes the password and/or the enabled state of a user; a null field stays unchanged.
 */
public class AlterUserRequest extends GenericRequest {

	private final String user;

	private String password;

	private final Boolean enabled;

	public AlterUserRequest(String user, String password, Boolean enabled) {
		this.user = user;
		this.password = password;
		this.enabled = enabled;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getEnabled() {
		return enabled;
	}
}
