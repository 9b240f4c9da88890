// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;

/**
 * A user together with the extra parts loaded for it.
 */
public class UserData implements Serializable {

	/**
	 * Extra parts that can be loaded along with a user.
	 */
	public static enum UserDataParts {
	}

	private String id;

	private User user;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
