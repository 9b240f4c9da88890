/*
 * Plain mutable holder of an assertion's validity window; both instants start null and the setters
 * simply replace them, with no check that ties notBefore to notOnOrAfter.
 */
package org.opensaml.lite.saml2.core.impl;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Conditions;

public class ConditionsImpl implements Conditions {

	private static final long serialVersionUID = 1L;

	private DateTime notBefore;

	private DateTime notOnOrAfter;

	@Override
	public DateTime getNotBefore() {
		return notBefore;
	}

	@Override
	public void setNotBefore(DateTime notBefore) {
		this.notBefore = notBefore;
	}

	@Override
	public DateTime getNotOnOrAfter() {
		return notOnOrAfter;
	}

	@Override
	public void setNotOnOrAfter(DateTime notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}
}
