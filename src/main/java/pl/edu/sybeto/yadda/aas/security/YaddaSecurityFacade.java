/*
 * Implements ISecurityFacade over CriteriaSet by handing decryption to an injected IDecrypter and
 * signature checks to an injected SignatureTrustEngine. Each library exception is rewrapped as
 * SecurityFacadeException, so callers handle one checked type. Both collaborators arrive through
 * setters and must be set before the matching method is called, because neither method checks them
 * for null.
 */
package pl.edu.sybeto.yadda.aas.security;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.encryption.IDecrypter;
import org.opensaml.lite.encryption.exc.DecryptionException;
import org.opensaml.lite.saml2.core.EncryptedElementType;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.trust.SignatureTrustEngine;
import org.opensaml.lite.signature.Signature;

public class YaddaSecurityFacade implements ISecurityFacade<CriteriaSet> {

	private IDecrypter decrypter;
	private SignatureTrustEngine signatureTrustEngine;
	
	
	@Override
	public SAMLObject decrypt(EncryptedElementType encElement) throws SecurityFacadeException {
		try {
			return decrypter.decryptElement(encElement);
		} catch (DecryptionException e) {
			// The DecryptionException is kept as the cause, so its stack trace survives.
			throw new SecurityFacadeException(e);
		}
	}

	@Override
	public boolean verifySignature(Signature signature, CriteriaSet trustBasisCriteria) throws SecurityFacadeException {
		try {
			// The engine's false result is returned unchanged; only a thrown exception becomes a
			// SecurityFacadeException.
			return signatureTrustEngine.validate(signature, trustBasisCriteria);
		} catch (org.opensaml.lite.security.SecurityException e) {
			throw new SecurityFacadeException(e);
		}
	}

	/**
	 * @return the decrypter
	 */
	public IDecrypter getDecrypter() {
		return decrypter;
	}

	/**
	 * @param decrypter the decrypter to set
	 */
	public void setDecrypter(IDecrypter decrypter) {
		this.decrypter = decrypter;
	}

	/**
	 * @return the signatureTrustEngine
	 */
	public SignatureTrustEngine getSignatureTrustEngine() {
		return signatureTrustEngine;
	}

	/**
	 * @param signatureTrustEngine the signatureTrustEngine to set
	 */
	public void setSignatureTrustEngine(SignatureTrustEngine signatureTrustEngine) {
		this.signatureTrustEngine = signatureTrustEngine;
	}
	
	
}
