/*
 * Adapts the request/response IAuthenticationService to the AuthenticationService interface. Each
 * overload builds a request from a session id, checks the response with
 * ServiceUtils.checkException and returns the session it carries. The id comes from the argument,
 * from a given AalSession, or from the injected ISessionHolder for the current context. A
 * ServiceException becomes an AalException in authenticate but an unchecked RuntimeException in
 * refresh, because the refresh signatures declare no checked exception.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aal.AalException;
import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.AuthenticationRequest;
import pl.edu.sybeto.yadda.aal.AuthenticationService;
import pl.edu.sybeto.yadda.aal.service2.AuthenticateResponse;
import pl.edu.sybeto.yadda.aal.service2.IAuthenticationService;
import pl.edu.sybeto.yadda.aal.service2.NewAuthenticationRequest;
import pl.edu.sybeto.yadda.aal.service2.RefreshAuthenticationRequest;
import pl.edu.sybeto.yadda.service2.ServiceUtils;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class AuthenticationServiceFacade implements AuthenticationService {

	protected IAuthenticationService authenticationService;
	protected ISessionHolder sessionHolder;
	
	
	public AalSession authenticate(String id, AuthenticationRequest request) throws AalException {
		// The response is read only after checkException returns without throwing, so a failed
		// call never hands back a session.
		AuthenticateResponse response = authenticationService.authenticate(new NewAuthenticationRequest(id, request));
		try {
			ServiceUtils.checkException(response);
		} catch (ServiceException e) {
			throw new AalException(e);
		}
		return response.getSession();
	}
	public AalSession authenticate(AuthenticationRequest request) throws AalException {
		// Uses whatever id the holder has bound for the current context. With
		// ThreadLocalSessionHolder, that id is null if this thread has bound nothing.
		return authenticate(sessionHolder.getSessionId(), request);
	}

	/**
	 * Only the given session's id is sent; the rest of its state is ignored.
	 */
	public AalSession authenticate(AalSession session, AuthenticationRequest request) throws AalException {
		AuthenticateResponse response = authenticationService.authenticate(new NewAuthenticationRequest(session.getId(), request));
		try {
			ServiceUtils.checkException(response);
		} catch (ServiceException e) {
			throw new AalException(e);
		}
		return response.getSession();
	}

	public AalSession refresh(String id) {
		AuthenticateResponse response = authenticationService.refresh(new RefreshAuthenticationRequest(id));
		try {
			ServiceUtils.checkException(response);
		} catch (ServiceException e) {
			// Wrapped in an unchecked exception because refresh declares no checked one. The
			// ServiceException stays attached as the cause.
			throw new RuntimeException(e);
		}
		return response.getSession();
	}
	public AalSession refresh() {
		return refresh(sessionHolder.getSessionId());
	}

	public AalSession refresh(AalSession session) {
		AuthenticateResponse response = authenticationService.refresh(new RefreshAuthenticationRequest(session.getId()));
		try {
			ServiceUtils.checkException(response);
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		}
		return response.getSession();
	}

	
	
	@Required
	public void setAuthenticationService(IAuthenticationService authenticationService) {
		this.authenticationService = authenticationService;
	}

	@Required
	public void setSessionHolder(ISessionHolder sessionHolder) {
		this.sessionHolder = sessionHolder;
	}
}
