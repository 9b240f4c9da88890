// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Identifier of an object stored in the platform.
 */
public class YaddaObjectID implements Serializable {

	private final String id;

	public YaddaObjectID(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}
}
