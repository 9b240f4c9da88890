package pl.edu.sybeto.yadda.aas.proxy.criterion;

import java.util.Collection;

import org.opensaml.lite.xacml.policy.ObligationType;

/**
 * Turns license obligations into a security criterion; null when they grant nothing.
 */
public interface ILicenseCriterionCreator<C> {

	C createCriterion(Collection<ObligationType> obligations);
}
