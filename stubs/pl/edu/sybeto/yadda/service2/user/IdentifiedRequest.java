// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Names one object (a group or a credential) by its id.
 */
public class IdentifiedRequest extends GenericRequest {

	private final String id;

	public IdentifiedRequest(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
