/*
 * Snapshot of a credential's public data taken at construction: its entity id as key name, its
 * public key, and its certificate when the credential is an X.509 one.
 */
package org.opensaml.lite.signature;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.x509.X509Credential;

/**
 * Public key data of the signing credential; never the private key.
 */
public class KeyInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String keyName;

	private final PublicKey publicKey;

	private final X509Certificate certificate;

	public KeyInfo(Credential credential) {
		keyName = credential.getEntityId();
		publicKey = credential.getPublicKey();
		// Credentials that are not X.509 get a null certificate.
		certificate = credential instanceof X509Credential ? ((X509Credential) credential).getEntityCertificate() : null;
	}
}
