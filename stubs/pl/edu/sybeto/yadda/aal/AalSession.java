// Stand-in for the session of the old AAL API (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal;

import java.io.Serializable;

/**
 * User session: an id and a validity flag; a new session is valid.
 */
public class AalSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;

	private boolean valid = true;

	public AalSession(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public boolean isValid() {
		return valid;
	}
}
