package pl.edu.sybeto.yadda.aas.client.authn;

import pl.edu.sybeto.yadda.aas.client.LoginResult;
import pl.edu.sybeto.yadda.service2.user.token.SecurityToken;

/**
 * Logs users in and out.
 */
public interface IAuthenticationManager {

	/** Never returns null. */
	LoginResult login(SecurityToken token);

	void logout();
}
