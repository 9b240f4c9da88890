// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.browse.query.AggregateCountQuery;

/**
 * Asks how many rows of an aggregating view match a query.
 */
public class AggregateCountRequest extends GenericRequest {

	private final AggregateCountQuery query;

	public AggregateCountRequest(AggregateCountQuery query) {
		this.query = query;
	}

	public AggregateCountQuery getQuery() {
		return query;
	}
}
