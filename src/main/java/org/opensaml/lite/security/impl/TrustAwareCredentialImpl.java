/*
 * Credential built from a key pair and a trust level, with no certificate behind it. All fields
 * are final and set once by the constructor; the entity id also serves as the only key name, and
 * no secret key is held.
 */
package org.opensaml.lite.security.impl;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Collection;
import java.util.Collections;

import javax.crypto.SecretKey;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.ITrustAware;
import org.opensaml.lite.security.TrustLevel;

/**
 * Trust aware credential of a key pair without certificate.
 */
public class TrustAwareCredentialImpl implements Credential, ITrustAware {

	private final String entityId;

	private final PublicKey publicKey;

	private final PrivateKey privateKey;

	private final UsageType usageType;

	/**
	 * Exposed through ITrustAware so callers can rank this credential against others.
	 */
	private final TrustLevel trustLevel;

	/**
	 * @param privateKey may be null for a public-only credential
	 */
	public TrustAwareCredentialImpl(String entityId, PublicKey publicKey, PrivateKey privateKey,
			UsageType usageType, TrustLevel trustLevel) {
		this.entityId = entityId;
		this.publicKey = publicKey;
		this.privateKey = privateKey;
		this.usageType = usageType;
		this.trustLevel = trustLevel;
	}

	@Override
	public String getEntityId() {
		return entityId;
	}

	@Override
	public PublicKey getPublicKey() {
		return publicKey;
	}

	@Override
	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	@Override
	public SecretKey getSecretKey() {
		// Always null, since this credential holds only an asymmetric key pair.
		return null;
	}

	@Override
	public UsageType getUsageType() {
		return usageType;
	}

	@Override
	public Collection<String> getKeyNames() {
		// A one-element immutable list with the entity id, so a lookup by key name matches the
		// same value as a lookup by entity id.
		return Collections.singletonList(entityId);
	}

	@Override
	public TrustLevel getTrustLevel() {
		return trustLevel;
	}
}
