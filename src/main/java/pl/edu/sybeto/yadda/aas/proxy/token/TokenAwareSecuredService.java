package pl.edu.sybeto.yadda.aas.proxy.token;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.edu.sybeto.yadda.aas.proxy.criterion.CriterionCreatorResponse;

/**
 * Hides the backend's paging tokens behind external ones, each bound to the security criterion
 * it was issued under.
 */
public abstract class TokenAwareSecuredService<T, C> {

	private final Map<T, CacheEntry<T, C>> cache = new ConcurrentHashMap<T, CacheEntry<T, C>>();

	public abstract boolean equals(CriterionCreatorResponse<C> crit1, CriterionCreatorResponse<C> crit2);

	protected abstract T generateExternalToken(T internalToken);

	/**
	 * @return the external token standing for the internal one, null for null
	 */
	protected T storeEntry(T internalToken, CriterionCreatorResponse<C> criterion) {
		if (internalToken == null) {
			return null;
		}
		T externalToken = generateExternalToken(internalToken);
		cache.put(externalToken, new CacheEntry<T, C>(internalToken, criterion));
		return externalToken;
	}

	/**
	 * Takes the entry of the external token out of the cache.
	 *
	 * @return the entry, null for an unknown token
	 * @throws TokenSecurityException when the criterion differs from the stored one
	 */
	protected CacheEntry<T, C> getCachedEntryWithSecurityCriterionCheckAndRemoval(T externalToken,
			CriterionCreatorResponse<C> currentCriterion) throws TokenSecurityException {
		CacheEntry<T, C> entry = cache.remove(externalToken);
		if (entry != null && !equals(entry.getSecurityCriterion(), currentCriterion)) {
			throw new TokenSecurityException("security criterion of token " + externalToken + " has changed");
		}
		return entry;
	}
}
