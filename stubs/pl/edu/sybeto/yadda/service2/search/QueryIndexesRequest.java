// Stand-in for the service2 search API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.search;

import java.util.Set;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Paged query; later pages pass the resumption token of the previous one.
 */
public class QueryIndexesRequest extends GenericRequest {

	private SearchQuery query;

	private String resumptionToken;

	private Set<String> filterIds;

	public SearchQuery getQuery() {
		return query;
	}

	public void setQuery(SearchQuery query) {
		this.query = query;
	}

	public String getResumptionToken() {
		return resumptionToken;
	}

	public void setResumptionToken(String resumptionToken) {
		this.resumptionToken = resumptionToken;
	}

	/**
	 * @return ids of the filters to apply to this request, or null
	 */
	public Set<String> getFilterIds() {
		return filterIds;
	}

	public void setFilterIds(Set<String> filterIds) {
		this.filterIds = filterIds;
	}
}
