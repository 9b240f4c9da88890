package pl.edu.sybeto.yadda.aas.client.authn.sched;

import org.opensaml.lite.saml2.core.Assertion;

import pl.edu.sybeto.yadda.aas.client.authn.IServiceAuthenticator;

/**
 * Schedules the renewal of a service assertion before it expires.
 */
public interface IReauthenticationScheduler {

	void scheduleReauthentication(Assertion assertion, IServiceAuthenticator authenticator);
}
