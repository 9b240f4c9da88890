/*
 * Immutable pair of the stale assertion and its replacement, the event that
 * ISecurityEventListener.notify receives.
 */
package pl.edu.sybeto.yadda.aas.proxy.event;

import org.opensaml.lite.saml2.core.Assertion;

/**
 * A stale assertion was replaced by a refreshed one.
 */
public class AssertionRefreshedSecurityEvent {

	private final Assertion oldAssertion;

	private final Assertion refreshedAssertion;

	/**
	 * Neither argument is checked, so either getter may return null.
	 */
	public AssertionRefreshedSecurityEvent(Assertion oldAssertion, Assertion refreshedAssertion) {
		this.oldAssertion = oldAssertion;
		this.refreshedAssertion = refreshedAssertion;
	}

	public Assertion getOldAssertion() {
		return oldAssertion;
	}

	public Assertion getRefreshedAssertion() {
		return refreshedAssertion;
	}
}
