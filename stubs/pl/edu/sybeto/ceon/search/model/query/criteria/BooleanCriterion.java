// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;

/**
 * Ordered clauses, each a criterion with the operator that joins it.
 */
public class BooleanCriterion extends SearchCriterion {

	private SearchOperator operator = SearchOperator.AND;

	private final List<SearchCriterion> criteria = new ArrayList<SearchCriterion>();

	private final List<SearchOperator> operators = new ArrayList<SearchOperator>();

	/**
	 * Sets the operator of the clauses added later without one.
	 */
	public void setOperator(SearchOperator operator) {
		this.operator = operator;
	}

	public void addCriterion(SearchCriterion criterion) {
		addCriterion(criterion, operator);
	}

	public void addCriterion(SearchCriterion criterion, SearchOperator operator) {
		criteria.add(criterion);
		operators.add(operator);
	}

	public List<SearchCriterion> getCriteria() {
		return criteria;
	}

	@Override
	protected Object content() {
		return Arrays.asList(operator, criteria, operators);
	}
}
