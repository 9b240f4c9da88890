/*
 * Contract for deciding whether a signature is trusted under a set of criteria, and for exposing
 * the resolver that reads credentials from the signature's KeyInfo.
 */
package org.opensaml.lite.security.trust;

import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.KeyInfoCredentialResolver;
import org.opensaml.lite.signature.Signature;

/**
 * Tells whether a signature is trusted.
 */
public interface SignatureTrustEngine {

	boolean validate(Signature token, CriteriaSet trustBasisCriteria) throws org.opensaml.lite.security.SecurityException;

	KeyInfoCredentialResolver getKeyInfoResolver();
}
