// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;

/**
 * A group of users.
 */
public class Group implements Serializable {

	private final GroupName groupName;

	public Group(GroupName groupName) {
		this.groupName = groupName;
	}

	public GroupName getGroupName() {
		return groupName;
	}
}
