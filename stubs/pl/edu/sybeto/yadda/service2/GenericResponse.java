// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Base of service responses: OK unless it carries an error.
 */
public class GenericResponse<T> implements Serializable {

	private YaddaError error;

	public GenericResponse() {
	}

	public GenericResponse(YaddaError error) {
		this.error = error;
	}

	public YaddaError getError() {
		return error;
	}

	public void setError(YaddaError error) {
		this.error = error;
	}

	public boolean isOK() {
		return error == null;
	}
}
