// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.user.credential.Credential;

/**
 * Carries a credential to add.
 */
public class CredentialAwareRequest extends GenericRequest {

	private final Credential credential;

	public CredentialAwareRequest(Credential credential) {
		this.credential = credential;
	}

	public Credential getCredential() {
		return credential;
	}
}
