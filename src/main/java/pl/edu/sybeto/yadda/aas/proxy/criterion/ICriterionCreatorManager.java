package pl.edu.sybeto.yadda.aas.proxy.criterion;

import java.util.Collection;

import org.opensaml.lite.xacml.policy.ObligationType;

/**
 * Builds the security criterion of a caller from the license obligations it holds.
 */
public interface ICriterionCreatorManager<C> {

	CriterionCreatorResponse<C> createCriteria(Collection<ObligationType> obligations);
}
