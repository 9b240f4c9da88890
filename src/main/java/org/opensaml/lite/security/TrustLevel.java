package org.opensaml.lite.security;

/**
 * Levels of trust; a lower ordinal means more trust.
 */
public enum TrustLevel {
	OWN_TRUST, DEFAULT_TRUST
}
