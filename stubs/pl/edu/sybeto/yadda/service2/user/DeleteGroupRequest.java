// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.user.model.GroupName;

/**
 * Deletes a group.
 */
public class DeleteGroupRequest extends GroupNameAwareRequest {

	public DeleteGroupRequest(GroupName groupName) {
		super(groupName);
	}
}
