// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Asks for the description of the aggregating view with the given UUID.
 */
public class AggregationInfoRequest extends GenericRequest {

	private final String uuid;

	public AggregationInfoRequest(String uuid) {
		this.uuid = uuid;
	}
}
