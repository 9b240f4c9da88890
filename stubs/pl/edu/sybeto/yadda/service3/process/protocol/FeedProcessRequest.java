// Stand-in for the service3 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.process.protocol;

/**
 * Feeds input to a process.
 */
public class FeedProcessRequest<I> extends ProcessRequest {

	public FeedProcessRequest(String processId) {
		super(processId);
	}
}
