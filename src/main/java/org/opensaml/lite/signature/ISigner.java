package org.opensaml.lite.signature;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.signature.exc.SignatureException;

/**
 * Signs the content references of a signature.
 */
public interface ISigner {

	Signature createSignature(Credential credential, Signature signature) throws SignatureException;
}
