// Stand-in for the service2 search API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Search for results.
 */
public class SearchIndexRequest extends GenericRequest {

	private SearchQuery query;

	private AdditionalSearchParameter[] additionalParams;

	public SearchQuery getQuery() {
		return query;
	}

	public void setQuery(SearchQuery query) {
		this.query = query;
	}

	/**
	 * @return the stored array itself (not a copy), or null
	 */
	public AdditionalSearchParameter[] getAdditionalParams() {
		return additionalParams;
	}

	public void setAdditionalParams(AdditionalSearchParameter[] additionalParams) {
		this.additionalParams = additionalParams;
	}
}
