// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

import java.util.List;

/**
 * Conditions joined by an operator.
 */
public class ComplexClause extends Condition {

	public enum Operator {
		AND
	}

	private final Operator operator;

	private final List<Condition> conditions;

	public ComplexClause(Operator operator, List<Condition> conditions) {
		this.operator = operator;
		this.conditions = conditions;
	}
}
