// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import java.io.Serializable;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * A page of rows, with the cookie of the next page.
 */
public class DataResponse extends GenericResponse {

	private Serializable[][] data;

	private Cookie cookie;

	public DataResponse(YaddaError error) {
		super(error);
	}

	public DataResponse(Serializable[][] data) {
		this.data = data;
	}

	public Cookie getCookie() {
		return cookie;
	}

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}
}
