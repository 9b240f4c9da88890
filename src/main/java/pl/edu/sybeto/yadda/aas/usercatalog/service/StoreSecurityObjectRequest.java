package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.aas.usercatalog.model.NamedObject;
import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Stores a security object, replacing one of the same name only when overwrite is allowed.
 */
public class StoreSecurityObjectRequest extends GenericRequest {

	private final NamedObject value;

	private final boolean allowOverwrite;

	public StoreSecurityObjectRequest(NamedObject value, boolean allowOverwrite) {
		this.value = value;
		this.allowOverwrite = allowOverwrite;
	}

	public NamedObject getValue() {
		return value;
	}

	public boolean isAllowOverwrite() {
		return allowOverwrite;
	}
}
