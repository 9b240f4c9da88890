package pl.edu.sybeto.pnpca.storage.impl;

import java.security.cert.X509Certificate;
import java.util.Properties;

import org.opensaml.lite.security.x509.X509TrustAwareCredential;

import pl.edu.sybeto.pnpca.storage.Record;

/**
 * Record of a trusted X.509 credential: its entity id, its certificate as data and its trust level
 * as metadata. The private key is never stored.
 */
public class X509TrustAwareCredentialRecordImpl implements Record<X509Certificate> {

	/** Metadata key of the trust level name. */
	public static final String TRUST_LEVEL = "trustLevel";

	private final String id;

	private final X509Certificate certificate;

	private final Properties metadata;

	public X509TrustAwareCredentialRecordImpl(X509TrustAwareCredential credential) {
		this.id = credential.getEntityId();
		this.certificate = credential.getEntityCertificate();
		if (credential.getTrustLevel() != null) {
			this.metadata = new Properties();
			this.metadata.setProperty(TRUST_LEVEL, credential.getTrustLevel().name());
		} else {
			this.metadata = null;
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Properties getMetadata() {
		return metadata;
	}

	@Override
	public X509Certificate getData() {
		return certificate;
	}
}
