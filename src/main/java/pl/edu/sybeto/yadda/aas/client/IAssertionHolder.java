package pl.edu.sybeto.yadda.aas.client;

import org.opensaml.lite.saml2.core.Assertion;

/**
 * Thread-safe store of the client's current assertions, keyed by assertion id.
 */
public interface IAssertionHolder {

	/** Stores the assertion, overwriting one with the same id. */
	void addOrReplace(Assertion assertion);

	/** Replaces the assertion stored under the old id; returns it, or null when none is stored. */
	Assertion replace(String oldAssertionId, Assertion newAssertion);

	boolean containsAssertion(String assertionId);

	void clearAllAssertions();
}
