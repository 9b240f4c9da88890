/*
 * Credential backed by an X.509 certificate and an optional private key, named by an alias that
 * serves as its entity id and only key name. The public key is read from the certificate on each
 * call instead of being stored, so a null certificate gives a null public key.
 */
package org.opensaml.lite.security.x509.impl;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;

import javax.crypto.SecretKey;

import org.opensaml.lite.security.x509.X509Credential;

/**
 * X.509 credential; the public key comes from the certificate.
 */
public class X509CredentialImpl implements X509Credential {

	private final String alias;

	private final X509Certificate certificate;

	private final PrivateKey privKey;

	public X509CredentialImpl(String alias, X509Certificate certificate) {
		// The two-argument form builds a public-only credential with no private key.
		this(alias, certificate, null);
	}

	public X509CredentialImpl(String alias, X509Certificate certificate, PrivateKey privKey) {
		this.alias = alias;
		this.certificate = certificate;
		this.privKey = privKey;
	}

	@Override
	public String getEntityId() {
		return alias;
	}

	@Override
	public X509Certificate getEntityCertificate() {
		return certificate;
	}

	@Override
	public PublicKey getPublicKey() {
		return certificate != null ? certificate.getPublicKey() : null;
	}

	@Override
	public PrivateKey getPrivateKey() {
		return privKey;
	}

	@Override
	public SecretKey getSecretKey() {
		return null;
	}

	@Override
	public UsageType getUsageType() {
		// Usage is fixed at UNSPECIFIED because no constructor takes a usage type.
		return UsageType.UNSPECIFIED;
	}

	@Override
	public Collection<String> getKeyNames() {
		return Collections.singletonList(alias);
	}
}
