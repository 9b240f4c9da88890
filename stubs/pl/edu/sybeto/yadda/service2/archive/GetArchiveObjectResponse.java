// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * One archive object, or an error.
 */
public class GetArchiveObjectResponse<T> extends GenericResponse<T> {

	private T object;

	public GetArchiveObjectResponse() {
	}

	public GetArchiveObjectResponse(YaddaError error) {
		super(error);
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
