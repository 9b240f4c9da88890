// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.user.model.GroupName;

/**
 * Asks for the users of a group.
 */
public class FetchGroupUsersRequest extends GroupNameAwareRequest {

	public FetchGroupUsersRequest(GroupName groupName) {
		super(groupName);
	}
}
