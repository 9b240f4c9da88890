// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.user.model.GroupName;

/**
 * Changes the users assigned to a group.
 */
public class UserAssignmentRequest extends GenericRequest {

	private final GroupName group;

	public UserAssignmentRequest(GroupName group) {
		this.group = group;
	}

	public GroupName getGroup() {
		return group;
	}
}
