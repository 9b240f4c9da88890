// Stand-in for the service3 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.process.protocol;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * The running processes, or an error.
 */
public class ListProcessesResponse extends GenericResponse<Object> {

	public ListProcessesResponse(YaddaError error) {
		super(error);
	}
}
