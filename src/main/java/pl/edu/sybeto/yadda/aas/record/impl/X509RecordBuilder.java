/*
 * Wraps an X509TrustAwareCredential in an X509TrustAwareCredentialRecordImpl, so a credential can
 * be used wherever an IGenericBuilder from that credential type to Record<X509Certificate> is
 * expected.
 */
package pl.edu.sybeto.yadda.aas.record.impl;

import java.security.cert.X509Certificate;

import org.opensaml.lite.security.x509.X509TrustAwareCredential;

import pl.edu.sybeto.pnpca.storage.Record;
import pl.edu.sybeto.pnpca.storage.impl.X509TrustAwareCredentialRecordImpl;
import pl.edu.sybeto.yadda.aas.builder.IGenericBuilder;

/**
 * Class builds X509-based records.
 * 
 */
public class X509RecordBuilder implements IGenericBuilder<X509TrustAwareCredential, Record<X509Certificate>> {

	public X509RecordBuilder() {

	}

	@Override
	public Record<X509Certificate> build(X509TrustAwareCredential source) {
		// Each call creates a new wrapper and caches nothing.
		return new X509TrustAwareCredentialRecordImpl(source);
	}
}
