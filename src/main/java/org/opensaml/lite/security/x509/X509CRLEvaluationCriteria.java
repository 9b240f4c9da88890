package org.opensaml.lite.security.x509;

import pl.edu.sybeto.yadda.aas.x509.crl.ICRLManager;

/**
 * Criterion: the certificate must not be revoked on the CRLs of the manager.
 */
public class X509CRLEvaluationCriteria {

	private final ICRLManager crlManager;

	public X509CRLEvaluationCriteria(ICRLManager crlManager) {
		this.crlManager = crlManager;
	}

	public ICRLManager getCrlManager() {
		return crlManager;
	}
}
