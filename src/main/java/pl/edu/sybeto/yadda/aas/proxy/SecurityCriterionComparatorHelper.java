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
	 * By value: a definition whose content changed under the same name is another criterion.
	 */
	public static boolean equals(FilterDefinition c1, FilterDefinition c2) {
		return c1 == null ? c2 == null : c1.equals(c2);
	}
}
