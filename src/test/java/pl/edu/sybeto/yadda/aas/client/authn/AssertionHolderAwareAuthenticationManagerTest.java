package pl.edu.sybeto.yadda.aas.client.authn;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.DecisionType;
import org.opensaml.lite.xacml.ctx.DecisionType.DECISION;
import org.opensaml.lite.xacml.ctx.ResultType;
import org.opensaml.lite.xacml.ctx.SubjectType;

import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateResponse;
import pl.edu.sybeto.yadda.service2.user.token.AnonymousToken;
import pl.edu.sybeto.yadda.service2.user.token.IpAwareLoginPasswordToken;

public class AssertionHolderAwareAuthenticationManagerTest {

	@Test
	public void anonymousLoginKeepsAssertionAndLogoutClearsAll() {
		Map<String, Assertion> held = new HashMap<String, Assertion>();
		final List<String> seen = new ArrayList<String>();
		final Assertion assertion = new AssertionImpl();
		AssertionHolderAwareAuthenticationManager manager = new AssertionHolderAwareAuthenticationManager();
		manager.setAssertionHolder(GenericServiceAuthenticatorTest.holder(held));
		manager.setRequestBuilders(Arrays.<IAuthenticationRequestBuilder>asList(new AnonymousAuthnRequestBuilder()));
		manager.setAuthnService(request -> {
			// Cleared so seen reflects only the latest request.
			seen.clear();
			seen.addAll(values(request));
			DECISION decision = seen.contains("10.1.2.3") ? DECISION.Permit : DECISION.Deny;
			return new AuthenticateResponse(new ResultType(new DecisionType(decision), null), assertion);
		});

		assertEquals(DECISION.Permit, manager.login(new AnonymousToken("10.1.2.3")).getDecition());
		// The anonymous builder sends two attribute values, in this order: "anonymous" and the
		// address.
		assertEquals(Arrays.asList("anonymous", "10.1.2.3"), seen);
		assertSame(assertion, held.get(assertion.getID()));

		// Emptied so the Deny case can show that nothing gets stored.
		held.clear();
		assertEquals(DECISION.Deny, manager.login(new AnonymousToken("10.9.9.9")).getDecition());
		assertTrue(held.isEmpty());
		// With only the anonymous builder registered, a login-password token gets Indeterminate.
		assertEquals(DECISION.Indeterminate, manager.login(new IpAwareLoginPasswordToken("bob", "pw", null)).getDecition());

		// Logout also clears assertions that this manager did not add.
		held.put("other", assertion);
		manager.logout();
		assertTrue(held.isEmpty());
	}

	/**
	 * Collects the first value of each subject attribute, in request order.
	 */
	private static List<String> values(AuthenticateRequest request) {
		List<String> values = new ArrayList<String>();
		for (SubjectType subject : request.getQuery().getRequest().getSubjects()) {
			for (AttributeType attr : subject.getAttributes()) {
				values.add(attr.getAttributeValues().get(0).getValue());
			}
		}
		return values;
	}
}
