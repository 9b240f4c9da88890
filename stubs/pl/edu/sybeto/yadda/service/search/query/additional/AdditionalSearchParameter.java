// Stand-in for the search query API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service.search.query.additional;

import java.io.Serializable;

/**
 * Extra search parameter: a type and a value.
 */
public class AdditionalSearchParameter implements Serializable {

	private final String type;
	private final String value;

	public AdditionalSearchParameter(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
