/*
 * Signable authentication request that only stores its issue instant; the signature and signed
 * flag come from the shared abstract base.
 */
package org.opensaml.lite.saml2.core.impl;

import org.joda.time.DateTime;
import org.opensaml.lite.common.impl.AbstractSignableSAMLObject;
import org.opensaml.lite.saml2.core.AuthnRequest;

public class AuthnRequestImpl extends AbstractSignableSAMLObject implements AuthnRequest {

	private static final long serialVersionUID = 1L;

	private DateTime issueInstant;

	@Override
	public void setIssueInstant(DateTime issueInstant) {
		this.issueInstant = issueInstant;
	}
}
