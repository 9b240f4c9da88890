package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Asks for the object with the given external id.
 */
public class LoadRequest extends GenericRequest {

	private static final long serialVersionUID = 1L;

	private final String extId;

	public LoadRequest(String extId) {
		this.extId = extId;
	}

	public String getExtId() {
		return extId;
	}
}
