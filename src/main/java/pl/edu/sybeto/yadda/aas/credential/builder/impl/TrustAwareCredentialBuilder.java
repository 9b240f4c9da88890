package pl.edu.sybeto.yadda.aas.credential.builder.impl;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.impl.TrustAwareCredentialImpl;
import org.opensaml.lite.security.x509.impl.X509TrustAwareCredentialImpl;

import pl.edu.sybeto.yadda.aas.credential.builder.CredentialDTO;
import pl.edu.sybeto.yadda.aas.credential.builder.ICredentialBuilder;

/**
 * Builds trust aware credentials: an X.509 one when the DTO has a certificate (its public key then
 * comes from the certificate), a key pair one otherwise.
 */
public class TrustAwareCredentialBuilder implements ICredentialBuilder<Credential> {

	@Override
	public Credential build(CredentialDTO dto) {
		if (dto.getEntityCert() != null) {
			return new X509TrustAwareCredentialImpl(dto.getAlias(), dto.getEntityCert(), dto.getPrivateKey(),
					dto.getTrustLevel());
		}
		return new TrustAwareCredentialImpl(dto.getAlias(), dto.getPublicKey(), dto.getPrivateKey(), dto.getUsageType(),
				dto.getTrustLevel());
	}
}
