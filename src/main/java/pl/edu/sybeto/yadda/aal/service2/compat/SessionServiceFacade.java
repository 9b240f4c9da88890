/*
 * Adapts the request/response ISessionService to the AalSessionService interface for fetching,
 * creating, validating and invalidating sessions. Each service-backed method sends one request,
 * checks the response with ServiceUtils.checkException and returns the session or boolean it
 * carries, turning any ServiceException into an unchecked RuntimeException. A current session
 * exists only in the ISessionHolder. setCurrent binds a session's id there, and getCurrent and the
 * no-argument isValid read it back, so these must run in the context the holder tracks.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.AalSessionService;
import pl.edu.sybeto.yadda.aal.service2.AuthenticateResponse;
import pl.edu.sybeto.yadda.aal.service2.AuthorizeRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanResponse;
import pl.edu.sybeto.yadda.aal.service2.FetchSessionRequest;
import pl.edu.sybeto.yadda.aal.service2.ISessionService;
import pl.edu.sybeto.yadda.service2.ServiceUtils;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class SessionServiceFacade implements AalSessionService {
    protected ISessionService sessionService;
    
    protected ISessionHolder sessionHolder;
    
    @Override
    public AalSession get(String id) {
        // Delegates to the two-argument form with createNew false. That form forwards the flag to
        // the service unchanged in a FetchSessionRequest.
        return get(id, false);
    }

    @Override
    public AalSession get(String id, boolean createNew) {
        AuthenticateResponse resp;
        try {
            resp = sessionService.fetchSession(new FetchSessionRequest(id, createNew));
            ServiceUtils.checkException(resp);
        } catch (ServiceException e) {
            throw new RuntimeException(e);
        }
        return resp.getSession();
    }

    @Override
    public boolean keep(AalSession session) {
        throw new NotImplementedException();
    }

    @Override
    public AalSession getCurrent() {
        // Whatever id the holder returns, including null, is passed straight to get.
        String sessionId = sessionHolder.getSessionId();
        return get(sessionId);
    }

    @Override
    public void setCurrent(AalSession session) {
        // Only the id is stored. getCurrent later fetches a new session object from the service by
        // that id.
        sessionHolder.bindSessionId(session.getId());
    }

    @Override
    public AalSession getNew(boolean keep) {
        AuthenticateResponse resp;
        try {
            // keep goes to the service wrapped in a BooleanRequest; no session id is sent.
            resp = sessionService.startNewSession(new BooleanRequest(keep));
            ServiceUtils.checkException(resp);
        } catch (ServiceException e) {
            throw new RuntimeException(e);
        }
        return resp.getSession();
    }

    @Override
    public AalSession invalidate(String id) {
        AuthenticateResponse resp;
        try {
            // Both invalidate and isValid wrap the bare id in an AuthorizeRequest.
            resp = sessionService.invalidateSession(new AuthorizeRequest(id));
            ServiceUtils.checkException(resp);
        } catch (ServiceException e) {
            throw new RuntimeException(e);
        }
        return resp.getSession();
    }

    @Override
    public boolean isValid(String id) {
        BooleanResponse resp;
        try {
            resp = sessionService.sessionValid(new AuthorizeRequest(id));
            ServiceUtils.checkException(resp);
        } catch (ServiceException e) {
            throw new RuntimeException(e);
        }
        return resp.isResult();
    }

    @Override
    public void invalidate(AalSession session) {
        // The session returned by the id-based form is discarded.
        invalidate(session.getId());
    }

    @Override
    public boolean isValid(AalSession session) {
        return isValid(session.getId());
    }

    @Override
    public boolean isValid() {
        String sessionId = sessionHolder.getSessionId();
        return isValid(sessionId);
    }
    
    
    
    public void setSessionHolder(ISessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }
    
    @Required
    public void setSessionService(ISessionService sessionService) {
        this.sessionService = sessionService;
    }

 
}
