/*
 * Immutable criterion giving the certificate subject, as an X.500 distinguished name, that a
 * credential should match.
 */
package org.opensaml.lite.security.x509;

import javax.security.auth.x500.X500Principal;

/**
 * Criterion: the certificate's subject name.
 */
public class X509SubjectNameCriteria {

	private final X500Principal subjectName;

	public X509SubjectNameCriteria(X500Principal subjectName) {
		this.subjectName = subjectName;
	}

	public X500Principal getSubjectName() {
		return subjectName;
	}
}
