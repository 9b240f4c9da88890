/*
 * Mutable holder of the parts a credential builder reads. Only the alias is fixed at construction;
 * every other part stays null until its setter is called.
 */
package pl.edu.sybeto.yadda.aas.credential.builder;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.TrustLevel;

/**
 * Parts a credential is built from; the alias becomes the entity id.
 */
public class CredentialDTO {

	private final String alias;

	/**
	 * CredentialCloner leaves this null unless the private key is requested, so the built
	 * credential then has no private key.
	 */
	private PrivateKey privateKey;

	private PublicKey publicKey;

	/**
	 * When set, TrustAwareCredentialBuilder builds an X.509 credential from it and ignores
	 * publicKey and usageType.
	 */
	private X509Certificate entityCert;

	private Credential.UsageType usageType;

	private TrustLevel trustLevel;

	public CredentialDTO(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}

	public PrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public X509Certificate getEntityCert() {
		return entityCert;
	}

	public void setEntityCert(X509Certificate entityCert) {
		this.entityCert = entityCert;
	}

	public Credential.UsageType getUsageType() {
		return usageType;
	}

	public void setUsageType(Credential.UsageType usageType) {
		this.usageType = usageType;
	}

	public TrustLevel getTrustLevel() {
		return trustLevel;
	}

	public void setTrustLevel(TrustLevel trustLevel) {
		this.trustLevel = trustLevel;
	}
}
