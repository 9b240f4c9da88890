// Stand-in for the authentication service of the old AAL API (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal;

/**
 * Authentication of the old AAL API.
 */
public interface AuthenticationService {

	AalSession authenticate(String id, AuthenticationRequest request) throws AalException;

	AalSession authenticate(AuthenticationRequest request) throws AalException;

	AalSession authenticate(AalSession session, AuthenticationRequest request) throws AalException;

	AalSession refresh(String id);

	AalSession refresh();

	AalSession refresh(AalSession session);
}
