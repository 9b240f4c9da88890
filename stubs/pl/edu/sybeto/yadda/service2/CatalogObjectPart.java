// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * One part of a catalog object.
 */
public class CatalogObjectPart<T> implements Serializable {

	private final T data;

	public CatalogObjectPart(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}
