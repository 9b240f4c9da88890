package org.opensaml.lite.security;

/**
 * Something carrying a level of trust.
 */
public interface ITrustAware {

	TrustLevel getTrustLevel();
}
