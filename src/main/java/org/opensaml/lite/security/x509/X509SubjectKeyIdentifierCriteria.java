/*
 * Criterion holding a certificate's subject key identifier bytes; the array is stored and returned
 * by reference, so later changes to it show through.
 */
package org.opensaml.lite.security.x509;

/**
 * Criterion: the certificate's subject key identifier.
 */
public class X509SubjectKeyIdentifierCriteria {

	private final byte[] subjectKeyIdentifier;

	public X509SubjectKeyIdentifierCriteria(byte[] subjectKeyIdentifier) {
		this.subjectKeyIdentifier = subjectKeyIdentifier;
	}

	public byte[] getSubjectKeyIdentifier() {
		return subjectKeyIdentifier;
	}
}
