/*
 * Request carrying only the name of the group whose membership is to change, on top of
 * GenericRequest.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Changes the membership of a group.
 */
public class AlterGroupMembershipRequest extends GenericRequest {

	private final String group;

	public AlterGroupMembershipRequest(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}
}
