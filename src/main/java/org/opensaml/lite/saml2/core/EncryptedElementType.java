/*
 * Wraps the encrypted bytes of a SAML object so the wrapper can travel as a SAML object itself and
 * be given to a decrypter.
 */
package org.opensaml.lite.saml2.core;

import org.opensaml.lite.common.SAMLObject;

/**
 * Encrypted form of a SAML object.
 */
public class EncryptedElementType implements SAMLObject {

	private static final long serialVersionUID = 1L;

	private final byte[] encryptedData;

	public EncryptedElementType(byte[] encryptedData) {
		this.encryptedData = encryptedData;
	}

	public byte[] getEncryptedData() {
		return encryptedData;
	}
}
