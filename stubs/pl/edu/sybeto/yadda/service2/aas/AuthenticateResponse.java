// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.xacml.ctx.ResultType;

/**
 * Authentication response: the XACML result and the issued SAML object (an assertion on success).
 */
public class AuthenticateResponse extends AAResponse {

	private final ResultType result;
	private final SAMLObject samlObject;

	public AuthenticateResponse(ResultType result, SAMLObject samlObject) {
		this.result = result;
		this.samlObject = samlObject;
	}

	public ResultType getResult() {
		return result;
	}

	public SAMLObject getSAMLObject() {
		return samlObject;
	}
}
