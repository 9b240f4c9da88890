package org.opensaml.lite.security;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Set of criteria holding at most one criterion per class.
 */
public class CriteriaSet {

	private final Map<Class<?>, Object> criteria = new LinkedHashMap<Class<?>, Object>();

	/**
	 * Adds the criterion, replacing one of the same class.
	 */
	public void add(Object criterion) {
		criteria.put(criterion.getClass(), criterion);
	}

	/**
	 * @return the criterion of the given class or null
	 */
	public <T> T get(Class<T> criteriaClass) {
		return criteriaClass.cast(criteria.get(criteriaClass));
	}

	public int size() {
		return criteria.size();
	}

	public boolean isEmpty() {
		return criteria.isEmpty();
	}
}
