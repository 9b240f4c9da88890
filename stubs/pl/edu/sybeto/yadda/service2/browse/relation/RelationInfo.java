// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.relation;

import java.io.Serializable;

/**
 * Description of a relation: its columns.
 */
public class RelationInfo implements Serializable {

	private final Field[] fields;

	public RelationInfo(Field... fields) {
		this.fields = fields;
	}

	public Field[] getFields() {
		return fields;
	}
}
