package pl.edu.sybeto.yadda.aas.proxy;

import java.util.BitSet;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;

/**
 * Null-safe comparison of security criteria.
 */
public final class SecurityCriterionComparatorHelper {

	private SecurityCriterionComparatorHelper() {
	}

	public static boolean equals(BitSet c1, BitSet c2) {
		return c1 == null ? c2 == null : c1.equals(c2);
	}

	/**
	 * Filter definitions are built from license names, so the same class and name mean the same
	 * criterion.
	 */
	public static boolean equals(FilterDefinition c1, FilterDefinition c2) {
		if (c1 == null || c2 == null) {
			return c1 == c2;
		}
		return c1.getClass() == c2.getClass()
				&& (c1.getFilterName() == null ? c2.getFilterName() == null : c1.getFilterName().equals(c2.getFilterName()));
	}
}
