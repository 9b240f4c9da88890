/*
 * Authentication request that can carry a signature and accepts an issue instant.
 */
package org.opensaml.lite.saml2.core;

import org.joda.time.DateTime;
import org.opensaml.lite.common.SignableSAMLObject;

/**
 * SAML authentication request.
 */
public interface AuthnRequest extends SignableSAMLObject {

	void setIssueInstant(DateTime issueInstant);
}
