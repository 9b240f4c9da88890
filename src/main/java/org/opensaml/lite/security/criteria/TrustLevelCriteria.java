package org.opensaml.lite.security.criteria;

import org.opensaml.lite.security.TrustLevel;

/**
 * Criterion: the least level of trust required.
 */
public class TrustLevelCriteria {

	private final TrustLevel trustLevel;

	public TrustLevelCriteria(TrustLevel trustLevel) {
		this.trustLevel = trustLevel;
	}

	public TrustLevel getTrustLevel() {
		return trustLevel;
	}
}
