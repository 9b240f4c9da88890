// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Searches users, optionally within a domain.
 */
public class SearchUsersRequest extends GenericRequest {

	private final String domain;

	public SearchUsersRequest(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}
}
