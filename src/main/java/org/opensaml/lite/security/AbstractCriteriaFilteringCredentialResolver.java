package org.opensaml.lite.security;

/**
 * Resolver whose source already applies the criteria.
 */
public abstract class AbstractCriteriaFilteringCredentialResolver implements CredentialResolver {

	@Override
	public Iterable<Credential> resolve(CriteriaSet criteriaSet) throws SecurityException {
		return resolveFromSource(criteriaSet);
	}

	/**
	 * @return credentials meeting the criteria; all of them for null or empty criteria
	 */
	protected abstract Iterable<Credential> resolveFromSource(CriteriaSet criteriaSet) throws SecurityException;
}
