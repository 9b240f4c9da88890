// Stand-in for the service3 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.process.protocol;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Request concerning one process.
 */
public class ProcessRequest extends GenericRequest {

	private final String processId;

	public ProcessRequest(String processId) {
		this.processId = processId;
	}

	public String getProcessId() {
		return processId;
	}
}
