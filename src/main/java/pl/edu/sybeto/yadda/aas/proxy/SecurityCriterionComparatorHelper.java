package pl.edu.sybeto.yadda.aas.proxy;

import java.util.Objects;

/**
 * Null-safe comparison of security criteria (BitSet, FilterDefinition), by value: a filter
 * definition whose content changed under the same name is another criterion.
 */
public final class SecurityCriterionComparatorHelper {

	private SecurityCriterionComparatorHelper() {
	}

	public static <C> boolean equals(C c1, C c2) {
		return Objects.equals(c1, c2);
	}
}
