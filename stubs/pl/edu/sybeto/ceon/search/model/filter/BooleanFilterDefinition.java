// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter combining registered filters, in clause order.
 */
public class BooleanFilterDefinition extends FilterDefinition {

	private final List<FilterClause> filterClauses = new ArrayList<FilterClause>();

	public void addFilterClause(FilterClause clause) {
		filterClauses.add(clause);
	}

	@Override
	protected Object content() {
		return filterClauses;
	}
}
