/*
 * Request carrying one immutable flag; ISessionService.startNewSession reads it to decide whether
 * the new session is kept.
 */
package pl.edu.sybeto.yadda.aal.service2;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Request carrying one flag.
 */
public class BooleanRequest extends GenericRequest {

	private static final long serialVersionUID = 1L;

	private final boolean value;

	public BooleanRequest(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}
}
