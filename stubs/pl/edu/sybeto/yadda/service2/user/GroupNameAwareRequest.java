// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.user.model.GroupName;

/**
 * Names a group by name and domain.
 */
public class GroupNameAwareRequest extends GenericRequest {

	private final GroupName groupName;

	public GroupNameAwareRequest(GroupName groupName) {
		this.groupName = groupName;
	}

	public GroupName getGroupName() {
		return groupName;
	}
}
