package org.opensaml.lite.xacml.profile.saml;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.xacml.ctx.RequestType;

/**
 * SAML query asking for an XACML authorization decision.
 */
public interface XACMLAuthzDecisionQueryType extends SAMLObject {

	RequestType getRequest();

	void setRequest(RequestType request);
}
