/*
 * Completes the shared authentication flow by storing each permitted assertion in the injected
 * assertion holder through addOrReplace. logout() drops every assertion held there. The holder
 * setter is marked @Required, so it must be injected before either method is used.
 */
package pl.edu.sybeto.yadda.aas.client.authn;

import org.opensaml.lite.saml2.core.Assertion;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.client.AbstractAuthenticationManager;
import pl.edu.sybeto.yadda.aas.client.IAssertionHolder;
import pl.edu.sybeto.yadda.service2.user.token.SecurityToken;

public class AssertionHolderAwareAuthenticationManager extends AbstractAuthenticationManager implements IAuthenticationManager {

	protected IAssertionHolder assertionHolder;
	
	@Override
	protected void handlePermitInternally(SecurityToken securityToken, Assertion assertion) {
		assertionHolder.addOrReplace(assertion);
	}

	@Override
	public void logout() {
		assertionHolder.clearAllAssertions();
	}

	@Required
	public void setAssertionHolder(IAssertionHolder assertionHolder) {
		this.assertionHolder = assertionHolder;
	}
	
}
