package org.opensaml.lite.security.criteria;

/**
 * Criterion: the key length in bits.
 */
public class KeyLengthCriteria {

	private final Integer keyLength;

	public KeyLengthCriteria(Integer keyLength) {
		this.keyLength = keyLength;
	}

	public Integer getKeyLength() {
		return keyLength;
	}
}
