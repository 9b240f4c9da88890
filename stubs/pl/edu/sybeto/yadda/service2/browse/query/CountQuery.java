// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

/**
 * Counts the rows of a relation that meet a condition (null: all rows).
 */
public class CountQuery extends Query {

	private final String relationName;

	private final Condition condition;

	CountQuery(String relationName, Condition condition) {
		this.relationName = relationName;
		this.condition = condition;
	}

	/**
	 * @return a copy of this query with the given condition
	 */
	public CountQuery where(Condition condition) {
		return new CountQuery(relationName, condition);
	}

	public String getRelationName() {
		return relationName;
	}

	public Condition getCondition() {
		return condition;
	}
}
