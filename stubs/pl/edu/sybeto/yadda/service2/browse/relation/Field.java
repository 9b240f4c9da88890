// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.relation;

import java.io.Serializable;

/**
 * Column of a relation.
 */
public class Field implements Serializable {

	public enum Type {
		STRING, LICENSE
	}

	private final String name;

	private final Type type;

	public Field(String name, Type type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}
}
