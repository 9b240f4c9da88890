// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.browse.query.SelectQuery;

/**
 * Asks for the first page of rows of a relation.
 */
public class SelectRequest extends GenericRequest {

	private final SelectQuery query;

	private final int pageLimit;

	public SelectRequest(SelectQuery query, int pageLimit) {
		this.query = query;
		this.pageLimit = pageLimit;
	}

	public SelectQuery getQuery() {
		return query;
	}

	public int getPageLimit() {
		return pageLimit;
	}
}
