package pl.edu.sybeto.yadda.aas.credential.cloner.impl;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.ITrustAware;
import org.opensaml.lite.security.TrustLevel;
import org.opensaml.lite.security.x509.X509Credential;

import pl.edu.sybeto.yadda.aas.credential.builder.CredentialDTO;
import pl.edu.sybeto.yadda.aas.credential.builder.impl.TrustAwareCredentialBuilder;
import pl.edu.sybeto.yadda.aas.credential.cloner.ICloner;

/**
 * Copies a credential into a trust aware one with the same entity id, keys, certificate, usage and
 * trust level (DEFAULT_TRUST for a credential not aware of trust); the private key only on request.
 */
public class CredentialCloner implements ICloner<Credential> {

	private final TrustAwareCredentialBuilder builder = new TrustAwareCredentialBuilder();

	@Override
	public Credential clone(Credential source, boolean withPrivateKey) {
		if (source == null) {
			return null;
		}
		CredentialDTO dto = new CredentialDTO(source.getEntityId());
		dto.setPublicKey(source.getPublicKey());
		if (withPrivateKey) {
			dto.setPrivateKey(source.getPrivateKey());
		}
		dto.setUsageType(source.getUsageType());
		dto.setTrustLevel(source instanceof ITrustAware ? ((ITrustAware) source).getTrustLevel() : TrustLevel.DEFAULT_TRUST);
		if (source instanceof X509Credential) {
			dto.setEntityCert(((X509Credential) source).getEntityCertificate());
		}
		return builder.build(dto);
	}
}
