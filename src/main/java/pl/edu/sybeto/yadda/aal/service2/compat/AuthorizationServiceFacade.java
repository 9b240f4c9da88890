/*
 * Adapts the request/response IAuthorizationService to the AuthorizationService interface for role
 * and resource checks. Each id-based method sends one request, passes the response to
 * ServiceUtils.checkException and returns its boolean result. It rethrows any ServiceException as
 * a RuntimeException, since these methods declare no checked exception. Every other overload only
 * works out a session id, from the given AalSession or from the ISessionHolder for the current
 * context, and calls the matching id-based form.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

import java.lang.reflect.Method;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.AuthorizationService;
import pl.edu.sybeto.yadda.aal.service2.AuthorizeResourceRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanResponse;
import pl.edu.sybeto.yadda.aal.service2.HasRoleRequest;
import pl.edu.sybeto.yadda.aal.service2.IAuthorizationService;
import pl.edu.sybeto.yadda.service2.ServiceUtils;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class AuthorizationServiceFacade implements AuthorizationService {

	protected IAuthorizationService authorizationService;
	protected ISessionHolder sessionHolder;
	
	@Override
	public boolean hasAll(String id, String[] roles) {
		// Nothing checks the roles here. An empty or null array goes to the service as is, in a
		// HasRoleRequest shared by hasAll, hasAny and hasNone.
		BooleanResponse resp = authorizationService.hasAll(new HasRoleRequest(id, roles));
		try {
			ServiceUtils.checkException(resp);
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		}
		// isResult is read only once checkException has returned without throwing.
		return resp.isResult();
	}

	@Override
	public boolean hasAny(String id, String[] roles) {
		BooleanResponse resp = authorizationService.hasAny(new HasRoleRequest(id, roles));
		try {
			ServiceUtils.checkException(resp);
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		}
		return resp.isResult();
	}

	@Override
	public boolean hasNone(String id, String[] roles) {
		BooleanResponse resp = authorizationService.hasNone(new HasRoleRequest(id, roles));
		try {
			ServiceUtils.checkException(resp);
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		}
		return resp.isResult();
	}

	@Override
	public boolean isAuthorized(String id, String resource) {
		// Resource checks use a separate request type that carries the id and a resource name
		// instead of a role list.
		BooleanResponse resp = authorizationService.isAuthorized(new AuthorizeResourceRequest(id, resource));
		try {
			ServiceUtils.checkException(resp);
		} catch (ServiceException e) {
			throw new RuntimeException(e);
		}
		return resp.isResult();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean isAuthorized(String id, Class klass, Object object) {
		throw new NotImplementedException();
	}

	@Override
	public boolean isAuthorized(String id, Method method, Object[] params) {
		throw new NotImplementedException();
	}

	/**
	 * Session overloads read only session.getId(). A null session therefore fails with a
	 * NullPointerException before any service call.
	 */
	@Override
	public boolean hasAll(AalSession session, String[] roles) {
		return hasAll(session.getId(), roles);
	}

	/**
	 * Holder overloads look up the id at call time. The same facade instance thus answers for
	 * whichever session the current context has bound.
	 */
	@Override
	public boolean hasAll(String[] roles) {
		return hasAll(sessionHolder.getSessionId(), roles);
	}

	@Override
	public boolean hasAny(AalSession session, String[] roles) {
		return hasAny(session.getId(), roles);
	}

	@Override
	public boolean hasAny(String[] roles) {
		return hasAny(sessionHolder.getSessionId(), roles);
	}

	@Override
	public boolean hasNone(AalSession session, String[] roles) {
		return hasNone(session.getId(), roles);
	}

	@Override
	public boolean hasNone(String[] roles) {
		return hasNone(sessionHolder.getSessionId(), roles);
	}

	@Override
	public boolean isAuthorized(AalSession session, String resource) {
		return isAuthorized(session.getId(), resource);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean isAuthorized(AalSession session, Class klass, Object object) {
		return isAuthorized(session.getId(), klass, object);
	}

	@Override
	public boolean isAuthorized(AalSession session, Method method, Object[] params) {
		return isAuthorized(session.getId(), method, params);
	}

	@Override
	public boolean isAuthorized(String resource) {
		return isAuthorized(sessionHolder.getSessionId(), resource);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean isAuthorized(Class klass, Object object) {
		return isAuthorized(sessionHolder.getSessionId(), klass, object);
	}

	@Override
	public boolean isAuthorized(Method method, Object[] params) {
		return isAuthorized(sessionHolder.getSessionId(), method, params);
	}


	@Required
	public void setAuthorizationService(IAuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
	}

	@Required
	public void setSessionHolder(ISessionHolder sessionHolder) {
		this.sessionHolder = sessionHolder;
	}

}
