// Stand-in for the service3 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.process.protocol;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Outcome of a call on one process.
 */
public class ProcessResponse extends GenericResponse<String> {

	private final String processId;

	public ProcessResponse(String processId, YaddaError error) {
		super(error);
		this.processId = processId;
	}
}
