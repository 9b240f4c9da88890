package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Request carrying one object.
 * 
 * @param <T> type of the carried object
 */
public class ObjectRequest<T> extends GenericRequest {

	private static final long serialVersionUID = 1L;

	private T object;

	public ObjectRequest() {
	}

	public ObjectRequest(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}
}
