package org.opensaml.lite.encryption;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.encryption.exc.DecryptionException;
import org.opensaml.lite.saml2.core.EncryptedElementType;

/**
 * Turns an encrypted element back into the SAML object it holds.
 */
public interface IDecrypter {

	SAMLObject decryptElement(EncryptedElementType encElement) throws DecryptionException;
}
