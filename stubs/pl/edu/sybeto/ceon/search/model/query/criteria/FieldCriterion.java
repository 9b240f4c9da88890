// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.query.criteria;

import java.util.Arrays;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * The field has the value.
 */
public class FieldCriterion extends SearchCriterion {

	private final String field;

	private final String value;

	public FieldCriterion(String field, String value) {
		this.field = field;
		this.value = value;
	}

	@Override
	protected Object content() {
		return Arrays.asList(field, value);
	}
}
