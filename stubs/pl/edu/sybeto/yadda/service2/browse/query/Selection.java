// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

import java.io.Serializable;

/**
 * The row selection of a select or aggregate query: the condition rows must meet (null: all rows).
 */
public class Selection implements Serializable {

	private Condition condition;

	public Condition getCondition() {
		return condition;
	}

	/**
	 * @return a copy of this selection with the given condition
	 */
	public Selection where(Condition condition) {
		Selection result = new Selection();
		result.condition = condition;
		return result;
	}
}
