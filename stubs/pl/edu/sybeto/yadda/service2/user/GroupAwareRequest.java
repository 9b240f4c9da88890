// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.user.model.Group;

/**
 * Carries a whole group to add or update.
 */
public class GroupAwareRequest extends GenericRequest {

	private final Group group;

	public GroupAwareRequest(Group group) {
		this.group = group;
	}

	public Group getGroup() {
		return group;
	}
}
