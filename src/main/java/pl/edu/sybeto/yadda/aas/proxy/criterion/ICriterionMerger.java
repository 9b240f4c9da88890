package pl.edu.sybeto.yadda.aas.proxy.criterion;

import java.util.Collection;

/**
 * Combines security criteria into one.
 */
public interface ICriterionMerger<C> {

	C merge(Collection<C> securityCriteria);
}
