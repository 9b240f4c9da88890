package org.opensaml.lite.security.x509;

import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

/**
 * Criterion: the certificate must be valid at the provider's current time.
 */
public class X509ExpirationDateCriteria {

	private final IDateTimeProvider dateTimeProvider;

	public X509ExpirationDateCriteria(IDateTimeProvider dateTimeProvider) {
		this.dateTimeProvider = dateTimeProvider;
	}

	public IDateTimeProvider getDateTimeProvider() {
		return dateTimeProvider;
	}
}
