package pl.edu.sybeto.yadda.aal.service2;

/**
 * Session service: fetches, starts, checks and invalidates sessions.
 */
public interface ISessionService {

	AuthenticateResponse fetchSession(FetchSessionRequest request);

	AuthenticateResponse invalidateSession(AuthorizeRequest request);

	BooleanResponse sessionValid(AuthorizeRequest request);

	/** Starts a new session; it is kept when the request's value is true. */
	AuthenticateResponse startNewSession(BooleanRequest request);
}
