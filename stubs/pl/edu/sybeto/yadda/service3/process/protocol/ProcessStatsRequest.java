// Stand-in for the service3 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.process.protocol;

/**
 * Asks for the statistics of a process.
 */
public class ProcessStatsRequest extends ProcessRequest {

	public ProcessStatsRequest(String processId) {
		super(processId);
	}
}
