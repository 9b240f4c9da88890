// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Names a user by id, optionally within a domain.
 */
public class IdentifiedDomainAwareRequest extends GenericRequest {

	private final String identifier;

	private final String domain;

	public IdentifiedDomainAwareRequest(String identifier, String domain) {
		this.identifier = identifier;
		this.domain = domain;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getDomain() {
		return domain;
	}
}
