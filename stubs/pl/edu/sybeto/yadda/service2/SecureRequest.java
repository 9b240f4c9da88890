// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Request that carries named headers, e.g. the security objects attached by a request handler.
 */
public class SecureRequest<T> implements Serializable {

	private final Map<String, Serializable> headers = new HashMap<String, Serializable>();

	public Serializable getHeader(String name) {
		return headers.get(name);
	}

	public void setHeader(String name, Serializable value) {
		headers.put(name, value);
	}
}
