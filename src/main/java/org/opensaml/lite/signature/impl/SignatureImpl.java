/*
 * Mutable signature that gathers the signable objects it covers along with the hash and signature
 * algorithm names, the signature bytes and the signer's key info; each of these fields starts null
 * and is filled by a setter.
 */
package org.opensaml.lite.signature.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.common.SignableSAMLObject;
import org.opensaml.lite.signature.KeyInfo;
import org.opensaml.lite.signature.Signature;

public class SignatureImpl implements Signature {

	private static final long serialVersionUID = 1L;

	private final List<SignableSAMLObject> contentReferences = new ArrayList<SignableSAMLObject>();

	private String hashAlgorithm;

	private String signatureAlgorithm;

	private byte[] signatureValue;

	private KeyInfo keyInfo;

	@Override
	public void register(SignableSAMLObject object) {
		// Duplicates are not filtered: registering one object twice lists it twice, in
		// registration order.
		contentReferences.add(object);
		// The back-link lets each covered object reach its signature; setSigned is not called
		// here, so the object's signed flag stays as it was.
		object.setSignature(this);
	}

	@Override
	public List<SignableSAMLObject> getContentReferences() {
		return contentReferences;
	}

	@Override
	public void setHashAlgorithm(String hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	@Override
	public String getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	@Override
	public void setSignatureAlgorithm(String signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	@Override
	public byte[] getSignatureValue() {
		return signatureValue;
	}

	@Override
	public void setSignatureValue(byte[] signatureValue) {
		this.signatureValue = signatureValue;
	}

	@Override
	public void setKeyInfo(KeyInfo keyInfo) {
		this.keyInfo = keyInfo;
	}
}
