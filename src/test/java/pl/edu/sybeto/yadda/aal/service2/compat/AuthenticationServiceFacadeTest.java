/*
 * Tests that the authentication facade takes the session id from the thread-bound holder, an
 * explicit id or an AalSession, and sends it to IAuthenticationService. For authenticate it also
 * sends the credentials, and it returns the session from the response. The stub echoes the id with
 * a "+auth" or "+refresh" suffix, so each result shows both the id used and the service method
 * that ran. When the response carries an error, authenticate throws AalException and refresh
 * throws a RuntimeException, each wrapping a ServiceException.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pl.edu.sybeto.yadda.aal.AalException;
import pl.edu.sybeto.yadda.aal.AalSession;
import pl.edu.sybeto.yadda.aal.AuthenticationRequest;
import pl.edu.sybeto.yadda.aal.service2.AuthenticateResponse;
import pl.edu.sybeto.yadda.aal.service2.IAuthenticationService;
import pl.edu.sybeto.yadda.aal.service2.NewAuthenticationRequest;
import pl.edu.sybeto.yadda.aal.service2.RefreshAuthenticationRequest;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class AuthenticationServiceFacadeTest {

	private final ThreadLocalSessionHolder holder = new ThreadLocalSessionHolder();
	private final AuthenticationServiceFacade facade = new AuthenticationServiceFacade();
	private final AuthenticationRequest credentials = new AuthenticationRequest();
	private YaddaError error;

	@Before
	public void setUp() {
		facade.setSessionHolder(holder);
		facade.setAuthenticationService(new IAuthenticationService() {
			public AuthenticateResponse authenticate(NewAuthenticationRequest r) {
				// Checks that the facade forwards the very credentials object it was given.
				assertSame(credentials, r.getAuthenticationRequest());
				return answer(r.getSessionId() + "+auth");
			}
			public AuthenticateResponse refresh(RefreshAuthenticationRequest r) {
				return answer(r.getSessionId() + "+refresh");
			}
		});
	}

	private AuthenticateResponse answer(String id) {
		AuthenticateResponse r = new AuthenticateResponse(new AalSession(id));
		// error stays null in the success test, so those responses carry no error.
		r.setError(error);
		return r;
	}

	@After
	public void unbind() {
		// Clears this thread's binding so a later test on the same thread does not inherit "s1".
		holder.bindSessionId(null);
	}

	@Test
	public void authenticatesAndRefreshesTheBoundOrGivenSession() throws Exception {
		holder.bindSessionId("s1");
		assertEquals("s1+auth", facade.authenticate(credentials).getId());
		assertEquals("s2+auth", facade.authenticate("s2", credentials).getId());
		assertEquals("s3+auth", facade.authenticate(new AalSession("s3"), credentials).getId());
		// The no-argument refresh resolves to the id bound at the start of the test.
		assertEquals("s1+refresh", facade.refresh().getId());
		assertEquals("s2+refresh", facade.refresh("s2").getId());
		assertEquals("s3+refresh", facade.refresh(new AalSession("s3")).getId());
	}

	@Test
	public void serviceErrorBecomesAalExceptionOnAuthenticateAndRuntimeExceptionOnRefresh() {
		error = new YaddaError("E", "down");
		AalSession s = new AalSession("s");
		assertTrue(assertThrows(AalException.class, () -> facade.authenticate("s", credentials)).getCause() instanceof ServiceException);
		assertTrue(assertThrows(AalException.class, () -> facade.authenticate(s, credentials)).getCause() instanceof ServiceException);
		assertTrue(assertThrows(RuntimeException.class, () -> facade.refresh("s")).getCause() instanceof ServiceException);
		assertTrue(assertThrows(RuntimeException.class, () -> facade.refresh(s)).getCause() instanceof ServiceException);
	}
}
