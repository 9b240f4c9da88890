// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

import java.io.Serializable;
import java.util.BitSet;

/**
 * Condition on the rows of a relation.
 */
public abstract class Condition implements Serializable {

	/**
	 * @return condition met by rows whose value of the field is one of the permitted values (set bits)
	 */
	public static Condition permitted(String fieldName, BitSet permitted) {
		return new Permitted(fieldName, permitted);
	}

	private static class Permitted extends Condition {

		private final String fieldName;

		private final BitSet permitted;

		Permitted(String fieldName, BitSet permitted) {
			this.fieldName = fieldName;
			this.permitted = permitted;
		}
	}
}
