/*
 * Runs a callback under another user's credentials within the current user session. It takes the
 * SecuritySession bound under "AasSecuritySession" out of the session service and binds a fresh
 * SecuritySessionImpl in its place. It then logs in with an IP-aware login/password token and runs
 * the operation only on a Permit decision. The original security session is bound back in a
 * finally block, whether login fails, the callback returns, or either one throws.
 */
package pl.edu.sybeto.yadda.aas.client;

import org.opensaml.lite.xacml.ctx.DecisionType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.client.authn.IAuthenticationManager;
import pl.edu.sybeto.yadda.service2.aas.AAError;
import pl.edu.sybeto.yadda.service2.user.token.IpAwareLoginPasswordToken;
import pl.edu.sybeto.yadda.service2.usersession.ISessionService;

public class SubstituteUserImpl implements ISubstitueUser {

    protected Logger log = LoggerFactory.getLogger(getClass());
    protected ISessionService sessionService;
    protected IAuthenticationManager authnManager;
    protected String predefinedDomain;

    @Override
    public <R> R su(String login, String password, String addressIP, Callback<R> operation) throws Exception {
        String currentSessionId = sessionService.getSessionId();
        // If nothing was bound, this is null, and the finally block then binds null back.
        ISecuritySession currentSecuritySession = (ISecuritySession) sessionService.get("AasSecuritySession");
        sessionService.unbind("AasSecuritySession");
        try {
            // The temporary id is the current one plus "#su", for example "abc" becomes "abc#su".
            ISecuritySession newSession = new SecuritySessionImpl(currentSessionId + "#su", addressIP);
            sessionService.bind("AasSecuritySession", newSession);

            LoginResult result = authnManager.login(new IpAwareLoginPasswordToken(login, password, addressIP, predefinedDomain));
            // On any decision other than Permit, the errors are logged and null is returned, which
            // callers cannot tell apart from a callback that itself returns null.
            if (result.getDecition() != DecisionType.DECISION.Permit) {
                log.error("Authentication for user " + login + (addressIP != null ? "@" + addressIP : "") + " decision is" + result.getDecition());
                log.error("The following errors occurred:");
                for (AAError error : result.getErrors()) {
                    log.error(error.toString());
                    if (error.getThrowable() != null && log.isDebugEnabled()) {
                        log.debug("Exception caught", error.getThrowable());
                    }
                }
                return null;
            }

            return operation.run();

        } finally {
            // Restores the caller's original security session so the substitute identity does not
            // leak past this call.
            sessionService.bind("AasSecuritySession", currentSecuritySession);
        }
    }

    @Required
    public void setSessionService(ISessionService sessionService) {
        this.sessionService = sessionService;
    }

    @Required
    public void setAuthnManager(IAuthenticationManager authnManager) {
        this.authnManager = authnManager;
    }

    public void setPredefinedDomain(String predefinedDomain) {
        this.predefinedDomain = predefinedDomain;
    }

}
