/*
 * Serializable validity window of an assertion, holding a not-before and a not-on-or-after
 * instant, each set separately.
 */
package org.opensaml.lite.saml2.core;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Validity window of an assertion.
 */
public interface Conditions extends Serializable {

	DateTime getNotBefore();

	void setNotBefore(DateTime notBefore);

	DateTime getNotOnOrAfter();

	void setNotOnOrAfter(DateTime notOnOrAfter);
}
