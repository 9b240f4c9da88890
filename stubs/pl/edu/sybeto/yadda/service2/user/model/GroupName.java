// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user.model;

import java.io.Serializable;

/**
 * Name of a group, qualified by its domain.
 */
public class GroupName implements Serializable {

	private final String name;

	private final String domain;

	public GroupName(String name, String domain) {
		this.name = name;
		this.domain = domain;
	}

	public String getName() {
		return name;
	}

	public String getDomain() {
		return domain;
	}
}
