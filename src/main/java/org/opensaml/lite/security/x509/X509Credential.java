package org.opensaml.lite.security.x509;

import java.security.cert.X509Certificate;

import org.opensaml.lite.security.Credential;

/**
 * Credential backed by an X.509 certificate.
 */
public interface X509Credential extends Credential {

	/**
	 * @return the certificate, may be null
	 */
	X509Certificate getEntityCertificate();
}
