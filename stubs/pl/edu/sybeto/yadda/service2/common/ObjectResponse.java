// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.common;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Response carrying one result object or an error.
 */
public class ObjectResponse<T> extends GenericResponse<T> {

	private T result;

	public ObjectResponse() {
	}

	public ObjectResponse(T result) {
		this.result = result;
	}

	public ObjectResponse(YaddaError error) {
		super(error);
	}

	public T getResult() {
		return result;
	}
}
