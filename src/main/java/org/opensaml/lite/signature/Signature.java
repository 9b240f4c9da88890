package org.opensaml.lite.signature;

import java.io.Serializable;
import java.util.List;

import org.opensaml.lite.common.SignableSAMLObject;

/**
 * Signature over one or more signable objects.
 */
public interface Signature extends Serializable {

	/**
	 * Appends the object to the content references and sets this signature on it.
	 */
	void register(SignableSAMLObject object);

	List<SignableSAMLObject> getContentReferences();

	void setHashAlgorithm(String hashAlgorithm);

	String getSignatureAlgorithm();

	void setSignatureAlgorithm(String signatureAlgorithm);

	byte[] getSignatureValue();

	void setSignatureValue(byte[] signatureValue);

	void setKeyInfo(KeyInfo keyInfo);
}
