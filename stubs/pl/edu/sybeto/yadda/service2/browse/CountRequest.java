// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.browse.query.CountQuery;

/**
 * Asks how many rows of a relation match a query.
 */
public class CountRequest extends GenericRequest {

	private final CountQuery query;

	public CountRequest(CountQuery query) {
		this.query = query;
	}

	public CountQuery getQuery() {
		return query;
	}
}
