package org.opensaml.lite.common;

import org.opensaml.lite.signature.Signature;

/**
 * SAML object which may carry a signature.
 */
public interface SignableSAMLObject extends SAMLObject {

	Signature getSignature();

	/**
	 * @param signature may be null
	 */
	void setSignature(Signature signature);

	boolean isSigned();

	void setSigned(boolean signed);
}
