// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Outcome of a call that creates or changes an object.
 */
public class IdentifiedResponse extends GenericResponse<Object> {

	public IdentifiedResponse(YaddaError error) {
		super(error);
	}
}
