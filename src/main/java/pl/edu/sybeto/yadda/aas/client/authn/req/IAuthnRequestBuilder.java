package pl.edu.sybeto.yadda.aas.client.authn.req;

import java.util.Map;

import pl.edu.sybeto.yadda.aas.client.authn.ServiceAuthenticatorException;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;

/**
 * Builds the request a service authenticates itself with.
 */
public interface IAuthnRequestBuilder {

	/** The properties may be null. */
	AuthenticateRequest buildAuthnRequest(Map<String, Object> properties) throws ServiceAuthenticatorException;

	/** Name of the authentication method the builder serves. */
	String identify();
}
