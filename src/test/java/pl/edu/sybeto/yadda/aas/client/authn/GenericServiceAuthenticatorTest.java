/*
 * Tests the service authenticator, which asks the authentication service for an assertion. On
 * Permit it stores the assertion in the holder, replaces the stale one when reauthenticating, and
 * passes it to the reauthentication scheduler. A Deny, a missing decision, a null response, a
 * Permit without an assertion, or obligations the analyzer refuses each end in
 * ServiceAuthenticatorException. In those cases nothing is stored or scheduled. The response field
 * sets what the stubbed service answers next.
 */
package pl.edu.sybeto.yadda.aas.client.authn;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.xacml.ctx.DecisionType;
import org.opensaml.lite.xacml.ctx.DecisionType.DECISION;
import org.opensaml.lite.xacml.ctx.ResultType;

import pl.edu.sybeto.yadda.aas.client.IAssertionHolder;
import pl.edu.sybeto.yadda.aas.client.authn.req.SimpleAuthnRequestBuilder;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateResponse;

public class GenericServiceAuthenticatorTest {

	private final Map<String, Assertion> held = new LinkedHashMap<String, Assertion>();
	private final List<Assertion> scheduled = new ArrayList<Assertion>();
	private final GenericServiceAuthenticator authenticator = new GenericServiceAuthenticator();
	/**
	 * The stub service returns whatever this holds, whatever the request.
	 */
	private AuthenticateResponse response;

	@Before
	public void setUp() {
		authenticator.setAuthnService(request -> response);
		authenticator.setRequestBuilder(new SimpleAuthnRequestBuilder());
		authenticator.setAssertionHolder(holder(held));
		authenticator.setReauthnScheduler((assertion, auth) -> scheduled.add(assertion));
	}

	@Test
	public void permitStoresAssertionAndReauthenticationReplacesStaleOne() throws Exception {
		Assertion first = new AssertionImpl();
		response = response(DECISION.Permit, first);
		assertSame(first, authenticator.authenticateService());
		assertEquals(Collections.singletonList(first), new ArrayList<Assertion>(held.values()));

		Assertion second = new AssertionImpl();
		response = response(DECISION.Permit, second);
		assertSame(second, authenticator.reauthenticateService(first.getID()));
		assertEquals(Collections.singletonList(second), new ArrayList<Assertion>(held.values()));
		// Each successful authentication is scheduled, in order.
		assertEquals(Arrays.asList(first, second), scheduled);

		response = response(DECISION.Permit, new AssertionImpl());
		// The holder knows no "unknown" id, so replace returns null and reauthentication fails,
		// leaving the held assertion unchanged.
		assertFails("unknown");
		assertEquals(Collections.singletonList(second), new ArrayList<Assertion>(held.values()));
	}

	@Test
	public void denyNoDecisionOrRejectedObligationsThrow() {
		for (AuthenticateResponse failing : new AuthenticateResponse[] { response(DECISION.Deny, new AssertionImpl()),
				new AuthenticateResponse(new ResultType(null, null), new AssertionImpl()), null, response(DECISION.Permit, null) }) {
			response = failing;
			assertFails(null);
		}
		// The analyzer refuses, so even a Permit with an assertion must be rejected.
		authenticator.setObligationsAnalyzer(obligations -> new AnalysisResult(false, "refused"));
		response = response(DECISION.Permit, new AssertionImpl());
		assertFails(null);
		assertTrue(held.isEmpty());
		assertTrue(scheduled.isEmpty());
	}

	private void assertFails(String staleId) {
		try {
			authenticator.reauthenticateService(staleId);
			fail("authentication did not fail");
		} catch (ServiceAuthenticatorException expected) {
		}
	}

	private static AuthenticateResponse response(DECISION decision, Assertion assertion) {
		return new AuthenticateResponse(new ResultType(new DecisionType(decision), null), assertion);
	}

	/**
	 * Map-backed holder shared with other tests. replace removes the old id and adds the new
	 * assertion only when the old one was present, and returns the removed assertion or null.
	 */
	public static IAssertionHolder holder(final Map<String, Assertion> held) {
		return new IAssertionHolder() {
			public void addOrReplace(Assertion assertion) {
				held.put(assertion.getID(), assertion);
			}

			public Assertion replace(String oldId, Assertion newAssertion) {
				Assertion old = held.remove(oldId);
				if (old != null) {
					held.put(newAssertion.getID(), newAssertion);
				}
				return old;
			}

			public boolean containsAssertion(String id) {
				return held.containsKey(id);
			}

			public void clearAllAssertions() {
				held.clear();
			}
		};
	}
}
