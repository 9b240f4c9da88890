/*
 * Base for signable SAML objects that keeps the attached signature and the signed flag in two
 * independent fields; subclasses inherit these accessors.
 */
package org.opensaml.lite.common.impl;

import org.opensaml.lite.common.SignableSAMLObject;
import org.opensaml.lite.signature.Signature;

/**
 * Holds the signature and the signed flag of a signable object.
 */
public abstract class AbstractSignableSAMLObject implements SignableSAMLObject {

	private static final long serialVersionUID = 1L;

	private Signature signature;

	/**
	 * Defaults to false and changes only through setSigned; attaching a signature does not set it.
	 */
	private boolean signed;

	@Override
	public Signature getSignature() {
		return signature;
	}

	@Override
	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	@Override
	public boolean isSigned() {
		return signed;
	}

	@Override
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
