/*
 * Read-only view of one entity's keys, the purpose they serve and the names that identify them;
 * the implementations here return null for a key they do not hold.
 */
package org.opensaml.lite.security;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Collection;

import javax.crypto.SecretKey;

/**
 * Keys of one entity.
 */
public interface Credential {

	/**
	 * Purpose a credential's keys serve.
	 */
	public enum UsageType {
		UNSPECIFIED, SIGNING, ENCRYPTION
	}

	String getEntityId();

	PublicKey getPublicKey();

	PrivateKey getPrivateKey();

	SecretKey getSecretKey();

	UsageType getUsageType();

	Collection<String> getKeyNames();
}
