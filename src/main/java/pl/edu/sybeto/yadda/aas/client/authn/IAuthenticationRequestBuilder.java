package pl.edu.sybeto.yadda.aas.client.authn;

import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;
import pl.edu.sybeto.yadda.service2.user.token.SecurityToken;

/**
 * Builds the authentication request for the tokens it is applicable to.
 */
public interface IAuthenticationRequestBuilder {

	boolean isApplicable(SecurityToken token);

	AuthenticateRequest buildAuthenticationRequest(SecurityToken token);
}
