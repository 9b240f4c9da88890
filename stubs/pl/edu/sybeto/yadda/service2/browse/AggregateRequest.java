// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.browse.query.AggregateQuery;

/**
 * Asks for the first page of rows of an aggregating view.
 */
public class AggregateRequest extends GenericRequest {

	private final AggregateQuery query;

	private final int pageLimit;

	private final boolean blocking;

	public AggregateRequest(AggregateQuery query, int pageLimit, boolean blocking) {
		this.query = query;
		this.pageLimit = pageLimit;
		this.blocking = blocking;
	}

	public AggregateQuery getQuery() {
		return query;
	}

	public int getPageLimit() {
		return pageLimit;
	}

	public boolean isBlocking() {
		return blocking;
	}
}
