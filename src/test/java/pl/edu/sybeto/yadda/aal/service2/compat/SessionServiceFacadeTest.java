/*
 * Tests the session facade against a real AalSessionService2Impl. It creates a session, binds it
 * and reads it back, fetches sessions with and without creation, checks validity and invalidates
 * sessions. The second test swaps in a stub ISessionService whose every response carries an error.
 * It checks that each facade call turns that error into a RuntimeException caused by
 * ServiceException.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.service2.AuthenticateResponse;
import pl.edu.sybeto.yadda.aal.service2.AuthorizeRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanResponse;
import pl.edu.sybeto.yadda.aal.service2.FetchSessionRequest;
import pl.edu.sybeto.yadda.aal.service2.ISessionService;
import pl.edu.sybeto.yadda.aal.service2.impl.AalSessionService2Impl;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class SessionServiceFacadeTest {

	private final ThreadLocalSessionHolder holder = new ThreadLocalSessionHolder();
	private final SessionServiceFacade facade = new SessionServiceFacade();

	@Before
	public void setUp() {
		facade.setSessionHolder(holder);
		facade.setSessionService(new AalSessionService2Impl());
	}

	@After
	public void unbind() {
		holder.bindSessionId(null);
	}

	@Test
	public void getsKeepsAndInvalidatesSessionsOfTheBoundId() {
		AalSession s = facade.getNew(true);
		// After this, the no-argument getCurrent and isValid resolve to s.
		facade.setCurrent(s);
		assertSame(s, facade.getCurrent());
		assertTrue(facade.isValid());
		// Without the create flag an unknown id gives null; with it, the next call creates a
		// session under that id.
		assertNull(facade.get("other"));
		AalSession other = facade.get("other", true);
		assertEquals("other", other.getId());
		// A session started with false is not kept by the service, so it does not count as valid.
		assertFalse(facade.isValid(facade.getNew(false)));
		facade.invalidate(s);
		assertFalse(facade.isValid());
		// Once invalidated, the bound id no longer resolves to a session.
		assertNull(facade.getCurrent());
		// Invalidating by id returns the session it removed.
		assertSame(other, facade.invalidate("other"));
	}

	/**
	 * Marks any response as failed; the generic bound lets one helper return each response type
	 * unchanged.
	 */
	private static <R extends GenericResponse<?>> R failed(R r) {
		r.setError(new YaddaError("E", "down"));
		return r;
	}

	@Test
	public void serviceErrorBecomesRuntimeException() {
		facade.setSessionService(new ISessionService() {
			public AuthenticateResponse fetchSession(FetchSessionRequest r) { return failed(new AuthenticateResponse()); }
			public AuthenticateResponse invalidateSession(AuthorizeRequest r) { return failed(new AuthenticateResponse()); }
			// The error must win even though the result itself is true.
			public BooleanResponse sessionValid(AuthorizeRequest r) { return failed(new BooleanResponse(true)); }
			public AuthenticateResponse startNewSession(BooleanRequest r) { return failed(new AuthenticateResponse()); }
		});
		for (ThrowingRunnable call : new ThrowingRunnable[] { () -> facade.get("s"), () -> facade.invalidate("s"),
				() -> facade.isValid("s"), () -> facade.getNew(true) })
			assertTrue(assertThrows(RuntimeException.class, call).getCause() instanceof ServiceException);
	}
}
