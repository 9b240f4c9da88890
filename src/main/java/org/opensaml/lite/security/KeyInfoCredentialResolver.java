package org.opensaml.lite.security;

/**
 * Resolves credentials from the KeyInfo of a signature.
 */
public interface KeyInfoCredentialResolver extends CredentialResolver {
}
