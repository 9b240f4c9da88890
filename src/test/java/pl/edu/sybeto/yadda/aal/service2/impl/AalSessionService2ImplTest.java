/*
 * Tests the in-memory session service. Fetching creates a session only when asked and returns the
 * same instance on later fetches. Invalidation removes the session and returns it once.
 * startNewSession keeps the new session only when its flag is true.
 */
package pl.edu.sybeto.yadda.aal.service2.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.service2.AuthorizeRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanRequest;
import pl.edu.sybeto.yadda.aal.service2.FetchSessionRequest;

public class AalSessionService2ImplTest {

	private final AalSessionService2Impl service = new AalSessionService2Impl();

	private AalSession fetch(String id, boolean create) {
		return service.fetchSession(new FetchSessionRequest(id, create)).getSession();
	}

	@Test
	public void fetchesChecksAndInvalidatesSessions() {
		assertNull(fetch("s1", false));
		AalSession s = fetch("s1", true);
		assertEquals("s1", s.getId());
		assertSame(s, fetch("s1", true));
		assertTrue(service.sessionValid(new AuthorizeRequest("s1")).isResult());
		assertSame(s, service.invalidateSession(new AuthorizeRequest("s1")).getSession());
		assertFalse(service.sessionValid(new AuthorizeRequest("s1")).isResult());
		assertNull(fetch("s1", false));
		// A second invalidation finds nothing and returns no session.
		assertNull(service.invalidateSession(new AuthorizeRequest("s1")).getSession());
	}

	@Test
	public void startsNewSessionsKeptOnlyWhenAsked() {
		AalSession kept = service.startNewSession(new BooleanRequest(true)).getSession();
		AalSession loose = service.startNewSession(new BooleanRequest(false)).getSession();
		// Every new session gets its own id, even one that is not kept.
		assertNotEquals(kept.getId(), loose.getId());
		assertSame(kept, fetch(kept.getId(), false));
		// A session started with false is never registered, so fetching its id without creation
		// gives null.
		assertNull(fetch(loose.getId(), false));
	}
}
