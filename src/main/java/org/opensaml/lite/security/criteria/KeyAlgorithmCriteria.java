/*
 * Immutable criterion naming the key algorithm, fixed at construction, that a credential's key
 * should use.
 */
package org.opensaml.lite.security.criteria;

/**
 * Criterion: the key's algorithm name.
 */
public class KeyAlgorithmCriteria {

	private final String keyAlgorithm;

	public KeyAlgorithmCriteria(String keyAlgorithm) {
		this.keyAlgorithm = keyAlgorithm;
	}

	public String getKeyAlgorithm() {
		return keyAlgorithm;
	}
}
