// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.user.model.User;

/**
 * Carries a user to add or update.
 */
public class ModifyUserRequest extends GenericRequest {

	private final User user;

	public ModifyUserRequest(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
