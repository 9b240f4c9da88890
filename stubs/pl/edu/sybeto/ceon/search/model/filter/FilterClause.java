// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.filter;

import java.io.Serializable;
import java.util.Objects;

import pl.edu.sybeto.ceon.search.model.query.SearchOperator;

/**
 * A registered filter, by name, with the operator that joins it.
 */
public class FilterClause implements Serializable {

	private final String filterName;

	private final SearchOperator operator;

	public FilterClause(String filterName, SearchOperator operator) {
		this.filterName = filterName;
		this.operator = operator;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FilterClause && Objects.equals(filterName, ((FilterClause) obj).filterName)
				&& operator == ((FilterClause) obj).operator;
	}

	@Override
	public int hashCode() {
		return Objects.hash(filterName, operator);
	}
}
