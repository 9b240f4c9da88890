// Stand-in for the service2 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.process.protocol;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

public class ProcessContextValueResponse extends GenericResponse {

	public ProcessContextValueResponse(YaddaError error) {
		super(error);
	}
}
