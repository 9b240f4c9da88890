/*
 * Immutable criterion holding the public key a credential should carry; the given key reference is
 * stored as is.
 */
package org.opensaml.lite.security.criteria;

import java.security.PublicKey;

/**
 * Criterion: the credential's public key.
 */
public class PublicKeyCriteria {

	private final PublicKey publicKey;

	public PublicKeyCriteria(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}
}
