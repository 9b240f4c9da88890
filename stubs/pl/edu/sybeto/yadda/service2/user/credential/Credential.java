// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user.credential;

import java.io.Serializable;

/**
 * A credential owned by a user.
 */
public class Credential implements Serializable {

	private final String userId;

	public Credential(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
