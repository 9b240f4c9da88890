package org.opensaml.lite.security.criteria;

/**
 * Criterion: one of the credential's key names.
 */
public class KeyNameCriteria {

	private final String keyName;

	public KeyNameCriteria(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyName() {
		return keyName;
	}
}
