// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.user.credential.Credential;

/**
 * A loaded credential, or an error.
 */
public class CredentialResponse extends GenericResponse<Credential> {

	private Credential credential;

	public CredentialResponse(YaddaError error) {
		super(error);
	}

	public Credential getCredential() {
		return credential;
	}

	public void setCredential(Credential credential) {
		this.credential = credential;
	}
}
