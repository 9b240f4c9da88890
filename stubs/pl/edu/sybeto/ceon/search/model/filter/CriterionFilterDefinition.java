// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.filter;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * Filter passing the documents that meet a criterion.
 */
public class CriterionFilterDefinition extends FilterDefinition {

	private final SearchCriterion criterion;

	public CriterionFilterDefinition(String filterName, SearchCriterion criterion) {
		setFilterName(filterName);
		this.criterion = criterion;
	}

	@Override
	protected Object content() {
		return criterion;
	}
}
