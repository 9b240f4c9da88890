// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response of the authentication and authorization service, with its (never null) error list.
 */
public class AAResponse implements Serializable {

	private final List<AAError> errors = new ArrayList<AAError>();

	public List<AAError> getErrors() {
		return errors;
	}
}
