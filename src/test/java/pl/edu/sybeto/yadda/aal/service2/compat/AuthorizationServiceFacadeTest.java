/*
 * Tests that the authorization facade forwards role and resource questions for the bound or a
 * given session to IAuthorizationService and returns its boolean answer. The stub gives session s1
 * roles a and b and every other session role c, and it authorizes only s1 on "res". hasAll, hasAny
 * and hasNone are computed with containsAll and Collections.disjoint. An error on the response
 * must come back as a RuntimeException caused by ServiceException.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.service2.AuthorizeResourceRequest;
import pl.edu.sybeto.yadda.aal.service2.BooleanResponse;
import pl.edu.sybeto.yadda.aal.service2.HasRoleRequest;
import pl.edu.sybeto.yadda.aal.service2.IAuthorizationService;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class AuthorizationServiceFacadeTest {

	private final ThreadLocalSessionHolder holder = new ThreadLocalSessionHolder();
	private final AuthorizationServiceFacade facade = new AuthorizationServiceFacade();
	/**
	 * For s1, holding {a, b}: hasAll(ac) is false because c is missing, hasAny is true through a,
	 * and hasNone is false.
	 */
	private final String[] ac = { "a", "c" };
	private YaddaError error;

	@Before
	public void setUp() {
		facade.setSessionHolder(holder);
		facade.setAuthorizationService(new IAuthorizationService() {
			private List<String> held(HasRoleRequest r) {
				// Any id other than "s1", including s2, holds only role c.
				return "s1".equals(r.getSessionId()) ? asList("a", "b") : asList("c");
			}
			public BooleanResponse hasAll(HasRoleRequest r) { return answer(held(r).containsAll(asList(r.getRoles()))); }
			public BooleanResponse hasAny(HasRoleRequest r) { return answer(!Collections.disjoint(held(r), asList(r.getRoles()))); }
			public BooleanResponse hasNone(HasRoleRequest r) { return answer(Collections.disjoint(held(r), asList(r.getRoles()))); }
			public BooleanResponse isAuthorized(AuthorizeResourceRequest r) {
				return answer("s1".equals(r.getSessionId()) && "res".equals(r.getResource()));
			}
		});
	}

	private BooleanResponse answer(boolean b) {
		BooleanResponse r = new BooleanResponse(b);
		r.setError(error);
		return r;
	}

	@After
	public void unbind() {
		// Clears this thread's binding so later tests start unbound.
		holder.bindSessionId(null);
	}

	@Test
	public void answersRoleAndResourceQuestionsForTheBoundOrGivenSession() {
		holder.bindSessionId("s1");
		assertFalse(facade.hasAll(ac));
		assertTrue(facade.hasAny(ac));
		assertFalse(facade.hasNone(ac));
		assertTrue(facade.isAuthorized("res"));
		AalSession s2 = new AalSession("s2");
		String[] c = { "c" };
		// s2 holds {c}, so hasAll of {c} is true, hasNone of {c} is false, and hasAny of {b} is
		// false.
		assertTrue(facade.hasAll(s2, c));
		assertFalse(facade.hasNone(s2, c));
		assertFalse(facade.hasAny(s2, new String[] { "b" }));
		assertFalse(facade.isAuthorized(s2, "res"));
		// Even s1 is refused on any resource other than "res".
		assertFalse(facade.isAuthorized("s1", "other"));
	}

	@Test
	public void serviceErrorBecomesRuntimeException() {
		error = new YaddaError("E", "down");
		holder.bindSessionId("s1");
		// Every call resolves to the bound s1, and every response carries the error.
		for (ThrowingRunnable call : new ThrowingRunnable[] { () -> facade.hasAll(ac), () -> facade.hasAny(ac),
				() -> facade.hasNone(ac), () -> facade.isAuthorized("res") })
			assertTrue(assertThrows(RuntimeException.class, call).getCause() instanceof ServiceException);
	}
}
