// Stand-in for the service3 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.process.protocol;

/**
 * Starts a process.
 */
public class StartProcessRequest extends ProcessRequest {

	public StartProcessRequest(String processId) {
		super(processId);
	}
}
