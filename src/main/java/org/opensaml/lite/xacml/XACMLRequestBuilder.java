/*
 * Static factory that assembles an XACML authorization decision query: it creates the query,
 * attaches a new request to it, then copies subjects and resources into the request's lists and
 * sets the action and environment.
 */
package org.opensaml.lite.xacml;

import org.opensaml.lite.xacml.ctx.ActionType;
import org.opensaml.lite.xacml.ctx.EnvironmentType;
import org.opensaml.lite.xacml.ctx.RequestType;
import org.opensaml.lite.xacml.ctx.ResourceType;
import org.opensaml.lite.xacml.ctx.SubjectType;
import org.opensaml.lite.xacml.ctx.impl.RequestTypeImpl;
import org.opensaml.lite.xacml.profile.saml.XACMLAuthzDecisionQueryType;
import org.opensaml.lite.xacml.profile.saml.impl.XACMLAuthzDecisionQueryTypeImpl;

/**
 * Builds XACML decision queries.
 */
public final class XACMLRequestBuilder {

	private XACMLRequestBuilder() {
	}

	/**
	 * Builds a query whose request holds the given parts; null arguments are left out.
	 */
	public static XACMLAuthzDecisionQueryType buildXACMLAuthzDecisionQueryType(SubjectType[] subjects,
			ResourceType[] resources, ActionType action, EnvironmentType environment) {
		XACMLAuthzDecisionQueryType query = new XACMLAuthzDecisionQueryTypeImpl();
		RequestType request = new RequestTypeImpl();
		query.setRequest(request);
		// A null array adds nothing, while a null element inside an array is added as is.
		if (subjects != null) {
			for (SubjectType subject : subjects) {
				request.getSubjects().add(subject);
			}
		}
		if (resources != null) {
			for (ResourceType resource : resources) {
				request.getResources().add(resource);
			}
		}
		// Set unconditionally, unlike the arrays, so a null argument is passed straight to the
		// request.
		request.setAction(action);
		request.setEnvironment(environment);
		return query;
	}
}
