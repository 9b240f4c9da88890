/*
 * Immutable criterion carrying one credential usage type: unspecified, signing or encryption.
 */
package org.opensaml.lite.security.criteria;

import org.opensaml.lite.security.Credential;

/**
 * Criterion: the credential's usage.
 */
public class UsageCriteria {

	private final Credential.UsageType usage;

	public UsageCriteria(Credential.UsageType usage) {
		this.usage = usage;
	}

	public Credential.UsageType getUsage() {
		return usage;
	}
}
