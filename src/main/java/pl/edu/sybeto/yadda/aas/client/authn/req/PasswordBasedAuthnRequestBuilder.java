/*
 * Builds an authentication request from a login and password configured through setters, handing
 * the request format to a shared login-password builder; identify names it by a fixed string. The
 * properties map passed to buildAuthnRequest is ignored, so every request carries the same
 * credentials.
 */
package pl.edu.sybeto.yadda.aas.client.authn.req;

import java.util.Map;

import pl.edu.sybeto.yadda.aas.client.authn.LoginPasswordAuthnRequestBuilder;
import pl.edu.sybeto.yadda.aas.client.authn.ServiceAuthenticatorException;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;
import pl.edu.sybeto.yadda.service2.user.token.IpAwareLoginPasswordToken;

public class PasswordBasedAuthnRequestBuilder implements IAuthnRequestBuilder {
    
    public final static String IDENTIFY = "user";
    
    // -------------------- INNER FIELDS --------------------

    protected String login;
    
    protected String password;
    
    protected LoginPasswordAuthnRequestBuilder reqBuilder = new LoginPasswordAuthnRequestBuilder();
    
    // -------------------- LOGIC ---------------------------
    
    @Override
    public AuthenticateRequest buildAuthnRequest(Map<String, Object> properties) throws ServiceAuthenticatorException {
        // Uses whatever the setters last stored, so login or password is null if never set; the
        // token's third argument is null.
        return reqBuilder.buildAuthenticationRequest(new IpAwareLoginPasswordToken(login, password, null));
    }

    @Override
    public String identify() {
        return IDENTIFY;
    }
    
    // -------------------- SETTERS -------------------------

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
