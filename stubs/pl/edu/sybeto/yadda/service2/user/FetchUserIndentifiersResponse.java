// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Identifiers of a user, or an error.
 */
public class FetchUserIndentifiersResponse extends GenericResponse<Object> {

	public FetchUserIndentifiersResponse(YaddaError error) {
		super(error);
	}
}
