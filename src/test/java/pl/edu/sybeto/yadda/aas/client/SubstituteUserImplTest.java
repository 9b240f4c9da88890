/*
 * Tests that su authenticates a login and password through an
 * AssertionHolderAwareAuthenticationManager and places a new security session under KEY while the
 * callback runs. The caller's session is put back afterwards. The authentication stub permits only
 * when the subject attributes, with their id prefixes stripped, are exactly alice, secret, the
 * given address and the predefined domain. Three runs check a success, a denied login that yields
 * null, and a failing callback whose exception passes through.
 */
package pl.edu.sybeto.yadda.aas.client;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.DecisionType;
import org.opensaml.lite.xacml.ctx.DecisionType.DECISION;
import org.opensaml.lite.xacml.ctx.ResultType;
import org.opensaml.lite.xacml.ctx.SubjectType;

import pl.edu.sybeto.yadda.aas.client.authn.AssertionHolderAwareAuthenticationManager;
import pl.edu.sybeto.yadda.aas.client.authn.GenericServiceAuthenticatorTest;
import pl.edu.sybeto.yadda.aas.client.authn.IAuthenticationRequestBuilder;
import pl.edu.sybeto.yadda.aas.client.authn.LoginPasswordAuthnRequestBuilder;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateResponse;
import pl.edu.sybeto.yadda.service2.usersession.ISessionService;

public class SubstituteUserImplTest {

	/**
	 * Session key under which su must find the caller's security session and swap in the new one.
	 */
	private static final String KEY = "AasSecuritySession";

	@Test
	public void suRunsCallbackUnderNewSessionAndRestoresCallers() throws Exception {
		final Map<String, Object> session = new HashMap<String, Object>();
		final ISecuritySession caller = new SecuritySessionImpl("sid", "http", "1.1.1.1");
		session.put(KEY, caller);
		Map<String, Assertion> held = new HashMap<String, Assertion>();
		AssertionHolderAwareAuthenticationManager manager = new AssertionHolderAwareAuthenticationManager();
		manager.setAssertionHolder(GenericServiceAuthenticatorTest.holder(held));
		manager.setRequestBuilders(Arrays.<IAuthenticationRequestBuilder>asList(new LoginPasswordAuthnRequestBuilder()));
		manager.setAuthnService(request -> {
			Map<String, String> attrs = new TreeMap<String, String>();
			for (SubjectType subject : request.getQuery().getRequest().getSubjects()) {
				for (AttributeType attr : subject.getAttributes()) {
					// Strips everything up to the last colon from each attribute id, so only its
					// final segment names the value.
					attrs.put(attr.getAttributeID().replaceAll(".*:", ""), attr.getAttributeValues().get(0).getValue());
				}
			}
			// TreeMap sorts the keys, so this string comparison does not depend on attribute
			// order.
			boolean ok = attrs.toString().equals("{domain=lib, ip-address=10.0.0.7, password=secret, subject-id=alice}");
			return new AuthenticateResponse(new ResultType(new DecisionType(ok ? DECISION.Permit : DECISION.Deny), null),
					new AssertionImpl());
		});
		SubstituteUserImpl su = new SubstituteUserImpl();
		su.setAuthnManager(manager);
		su.setPredefinedDomain("lib");
		su.setSessionService(new ISessionService() {
			public String getSessionId() {
				return "sid";
			}

			public Object get(String key) {
				return session.get(key);
			}

			public void bind(String key, Object value) {
				session.put(key, value);
			}

			public void unbind(String key) {
				session.remove(key);
			}
		});

		String result = su.su("alice", "secret", "10.0.0.7", () -> {
			ISecuritySession current = (ISecuritySession) session.get(KEY);
			assertNotSame(caller, current);
			return current.getIPAddress();
		});
		assertEquals("10.0.0.7", result);
		assertSame(caller, session.get(KEY));
		// The permitted login leaves exactly one assertion in the holder.
		assertEquals(1, held.size());

		// A wrong password is denied, so su returns null instead of the callback's "ran".
		assertNull(su.su("alice", "wrong", "10.0.0.7", () -> "ran"));
		assertSame(caller, session.get(KEY));
		try {
			su.su("alice", "secret", "10.0.0.7", () -> {
				throw new IllegalStateException("boom");
			});
			fail("callback failure swallowed");
		} catch (IllegalStateException expected) {
		}
		// The caller's session is restored even when the callback throws.
		assertSame(caller, session.get(KEY));
	}
}
