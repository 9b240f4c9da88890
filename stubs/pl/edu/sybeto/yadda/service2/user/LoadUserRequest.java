// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Loads a user with the given extra parts; no parts means the bare user.
 */
public class LoadUserRequest extends IdentifiedDomainAwareRequest {

	private final UserData.UserDataParts[] parts;

	public LoadUserRequest(String userId, String domain, UserData.UserDataParts[] parts) {
		super(userId, domain);
		this.parts = parts;
	}
}
