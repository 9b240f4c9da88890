/*
 * Keeps user sessions in an in-memory synchronized map keyed by session id, and uses it to answer
 * session lookup, creation, validity and invalidation requests. Sessions enter the map only
 * through keep, which fetchSession calls when asked to create a missing session and
 * startNewSession calls when the request value is true. An unknown id yields an empty
 * AuthenticateResponse, or false for validity checks.
 */
package pl.edu.sybeto.yadda.aal.service2.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.service2.AuthenticateResponse;
import pl.edu.sybeto.yadda.aal.service2.AuthorizeRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanResponse;
import pl.edu.sybeto.yadda.aal.service2.FetchSessionRequest;
import pl.edu.sybeto.yadda.aal.service2.ISessionService;
import pl.edu.sybeto.yadda.tools.id.UUIDGenerator;

/**
 * An implementation of the user session management. Sessions are kept in memory
 * of this class, keyed by session id.
 * 
 */
public class AalSessionService2Impl implements ISessionService {

    /**
     * A session identificator generator.
     */
    private final UUIDGenerator SESSIONID_GENERATOR = new UUIDGenerator();

    /**
     * The synchronized wrapper locks on the map object itself, which is the same lock keep takes
     * to make its check and insert a single step.
     */
    private Map<String, AalSession> sessions = Collections.synchronizedMap(new HashMap<String, AalSession>());

    @Override
    public AuthenticateResponse fetchSession(FetchSessionRequest request) {
        if (sessions.containsKey(request.getSessionId())) {
            return new AuthenticateResponse(sessions.get(request.getSessionId()));
        }

        // The created session takes the caller's id, not a generated one; without the flag an
        // empty response means no session was found.
        if (request.isCreateNew()) {
            AalSession session = new AalSession(request.getSessionId());
            keep(session);
            return new AuthenticateResponse(session);
        }
        return new AuthenticateResponse();
    }

    @Override
    public AuthenticateResponse invalidateSession(AuthorizeRequest request) {
        // The removed session is handed back so the caller can still inspect it.
        if (sessions.containsKey(request.getSessionId())) {
            AalSession session = sessions.get(request.getSessionId());
            sessions.remove(request.getSessionId());
            return new AuthenticateResponse(session);
        }
        return new AuthenticateResponse();

    }

    @Override
    public BooleanResponse sessionValid(AuthorizeRequest request) {
        if (sessions.containsKey(request.getSessionId())) {
            // A stored session still decides validity through its own isValid; unknown ids count
            // as invalid.
            return new BooleanResponse(sessions.get(request.getSessionId()).isValid());
        }
        return new BooleanResponse(false);
    }

    @Override
    public AuthenticateResponse startNewSession(BooleanRequest request) {
        AalSession session = new AalSession(generateNewId());
        // With a false value the session gets a fresh id and is returned but not stored, so later
        // lookups by that id miss it.
        if (request.getValue()) {
            keep(session);
        }
        return new AuthenticateResponse(session);
    }

    /**
     * Generates unique session id.
     * 
     * @return the generated session id
     */
    private String generateNewId() {
        return SESSIONID_GENERATOR.generate(null);
    }

    /**
     * Stores session in memory
     * 
     * @param session session to store
     * @return false if a session with the same id is already stored
     */
    protected boolean keep(AalSession session) {
        // Holding the map's lock makes containsKey and put atomic together, so when two threads
        // keep the same id, the first stores it and the second gets false.
        synchronized (sessions) {
            if (sessions.containsKey(session.getId())) {
                return false;

            }
            sessions.put(session.getId(), session);
            return true;
        }
    }

}
