package org.opensaml.lite.signature.digest;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.signature.digest.exc.DigesterException;

/**
 * Computes the hash of a SAML object.
 */
public interface IDigester {

	byte[] digest(SAMLObject source) throws DigesterException;

	String getHashAlgorithmId();
}
