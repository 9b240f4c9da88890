package pl.edu.sybeto.yadda.aas.client.authn;

import org.opensaml.lite.saml2.core.Assertion;

/**
 * Authenticates the service itself at the AA service.
 */
public interface IServiceAuthenticator {

	Assertion authenticateService() throws ServiceAuthenticatorException;

	/** Authenticates again, replacing the stored assertion of the given id. */
	Assertion reauthenticateService(String staleAssertionId) throws ServiceAuthenticatorException;
}
