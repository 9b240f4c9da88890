/*
 * Immutable criterion that identifies a certificate by its issuer's distinguished name together
 * with its serial number; both parts are stored as given and neither is checked for null.
 */
package org.opensaml.lite.security.x509;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

/**
 * Criterion: certificate issuer and serial number.
 */
public class X509IssuerSerialCriteria {

	private final X500Principal issuerName;

	private final BigInteger serialNumber;

	public X509IssuerSerialCriteria(X500Principal issuerName, BigInteger serialNumber) {
		this.issuerName = issuerName;
		this.serialNumber = serialNumber;
	}

	public X500Principal getIssuerName() {
		return issuerName;
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}
}
