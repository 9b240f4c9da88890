package pl.edu.sybeto.yadda.aas.security;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.EncryptedElementType;
import org.opensaml.lite.signature.Signature;

/**
 * A facade to security-related operations.
 */
public interface ISecurityFacade<GenericCriteriaSet> {
	
	/**
	 * Checks if signature is valid, using the specified trust criteria.
	 * 
	 * @param signature - a signature to validate.
	 * @param trustBasisCriteria - the trust criteria to use.
	 * @return true if the signature was successfully validated, false otherwise.
	 * @throws SecurityFacadeException
	 */
	public boolean verifySignature(Signature signature, GenericCriteriaSet trustBasisCriteria) throws SecurityFacadeException;
	
	/**
	 * Decrypts an {@link EncryptedElementType} instance.
	 * 
	 * @param encElement
	 * @return the decrypted object
	 * @throws SecurityFacadeException
	 */
	public SAMLObject decrypt(EncryptedElementType encElement) throws SecurityFacadeException;
}
