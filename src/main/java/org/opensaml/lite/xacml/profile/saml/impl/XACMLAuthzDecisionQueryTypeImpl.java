/*
 * SAML query that holds one XACML request context. The request is null until setRequest is called,
 * and getRequest returns the stored reference as is.
 */
package org.opensaml.lite.xacml.profile.saml.impl;

import org.opensaml.lite.xacml.ctx.RequestType;
import org.opensaml.lite.xacml.profile.saml.XACMLAuthzDecisionQueryType;

public class XACMLAuthzDecisionQueryTypeImpl implements XACMLAuthzDecisionQueryType {

	private static final long serialVersionUID = 1L;

	private RequestType request;

	@Override
	public RequestType getRequest() {
		return request;
	}

	@Override
	public void setRequest(RequestType request) {
		this.request = request;
	}
}
