// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.Arrays;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * A criterion under a name.
 */
public class FilterCriterion extends SearchCriterion {

	private final String name;

	private final SearchCriterion criterion;

	public FilterCriterion(String name, SearchCriterion criterion) {
		this.name = name;
		this.criterion = criterion;
	}

	public String getName() {
		return name;
	}

	public SearchCriterion getCriterion() {
		return criterion;
	}

	@Override
	protected Object content() {
		return Arrays.asList(name, criterion);
	}
}
