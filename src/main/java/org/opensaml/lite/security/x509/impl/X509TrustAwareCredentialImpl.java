package org.opensaml.lite.security.x509.impl;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.opensaml.lite.security.TrustLevel;
import org.opensaml.lite.security.x509.X509TrustAwareCredential;

/**
 * Trust aware credential.
 */
public class X509TrustAwareCredentialImpl extends X509CredentialImpl implements X509TrustAwareCredential {

	/**
	 * Trust level assigned to credential.
	 */
	private TrustLevel trustLevel;

	/**
	 * Constructor allowing assigning all-required properties.
	 * 
	 * @param alias
	 *            credential alias if the credential is recoginized in some store
	 * @param certificate
	 *            actual certificate
	 * @param trustLevel
	 *            level of trust
	 */
	public X509TrustAwareCredentialImpl(String alias, X509Certificate certificate, TrustLevel trustLevel) {
		super(alias, certificate);
		// Only this constructor rejects a null trust level; the key-holding constructor and the
		// setter store whatever they get, so getTrustLevel can return null.
		if (trustLevel != null) {
			this.trustLevel = trustLevel;
		} else {
			throw new IllegalArgumentException("trust level cannot be null!");
		}
	}

	/**
	 * Constructor allowing you to define the private key.
	 * 
	 * @param alias
	 *            credential alias.
	 * @param certificate
	 *            certificate value.
	 * @param privKey
	 *            private key.
	 * @param trustLevel
	 *            level of trust.
	 */
	public X509TrustAwareCredentialImpl(String alias, X509Certificate certificate, PrivateKey privKey,
			TrustLevel trustLevel) {
		super(alias, certificate, privKey);
		this.trustLevel = trustLevel;
	}

	@Override
	public TrustLevel getTrustLevel() {
		return trustLevel;
	}

	public void setTrustLevel(TrustLevel trustLevel) {
		this.trustLevel = trustLevel;
	}
}
