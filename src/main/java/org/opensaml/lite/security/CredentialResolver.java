package org.opensaml.lite.security;

/**
 * Finds credentials meeting given criteria.
 */
public interface CredentialResolver {

	Iterable<Credential> resolve(CriteriaSet criteriaSet) throws SecurityException;
}
