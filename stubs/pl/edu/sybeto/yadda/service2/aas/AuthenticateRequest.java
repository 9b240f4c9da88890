// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas;

import org.opensaml.lite.xacml.profile.saml.XACMLAuthzDecisionQueryType;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Authentication request holding an XACML decision query.
 */
public class AuthenticateRequest extends GenericRequest {

	private final XACMLAuthzDecisionQueryType query;

	public AuthenticateRequest(XACMLAuthzDecisionQueryType query) {
		this.query = query;
	}

	public XACMLAuthzDecisionQueryType getQuery() {
		return query;
	}
}
