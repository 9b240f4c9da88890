// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Asks for the identifiers of a user in a namespace (domain).
 */
public class FetchUserIdentifiersRequest extends GenericRequest {

	private final String userId;

	private final String namespace;

	public FetchUserIdentifiersRequest(String userId, String namespace) {
		this.userId = userId;
		this.namespace = namespace;
	}

	public String getUserId() {
		return userId;
	}

	public String getNamespace() {
		return namespace;
	}
}
