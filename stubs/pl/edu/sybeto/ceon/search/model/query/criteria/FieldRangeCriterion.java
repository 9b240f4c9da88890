// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.Arrays;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * The field lies between two values; a null end is open.
 */
public class FieldRangeCriterion extends SearchCriterion {

	private final String field;

	private final String from;

	private final String to;

	private final boolean inclusive;

	public FieldRangeCriterion(String field, String from, String to, boolean inclusive) {
		this.field = field;
		this.from = from;
		this.to = to;
		this.inclusive = inclusive;
	}

	@Override
	protected Object content() {
		return Arrays.asList(field, from, to, inclusive);
	}
}
