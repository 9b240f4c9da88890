/*
 * Immutable value that TokenAwareSecuredService stores under an external token: the backend's
 * internal token plus the criterion response in force when it was issued, which is compared with
 * the caller's current criterion before the entry is returned.
 */
package pl.edu.sybeto.yadda.aas.proxy.token;

import pl.edu.sybeto.yadda.aas.proxy.criterion.CriterionCreatorResponse;

/**
 * Internal token with the security criterion it was issued under.
 */
public class CacheEntry<T, C> {

	private final T internalToken;

	private final CriterionCreatorResponse<C> securityCriterion;

	public CacheEntry(T internalToken, CriterionCreatorResponse<C> securityCriterion) {
		this.internalToken = internalToken;
		this.securityCriterion = securityCriterion;
	}

	public T getInternalToken() {
		return internalToken;
	}

	public CriterionCreatorResponse<C> getSecurityCriterion() {
		return securityCriterion;
	}
}
