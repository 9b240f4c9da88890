package pl.edu.sybeto.yadda.aas.proxy.evaluator;

import java.util.Collection;

import org.opensaml.lite.xacml.policy.ObligationType;

/**
 * Decides whether license obligations grant access to a stored object.
 */
public interface ILicenseEvaluator<T> {

	EvaluatorResult evaluate(Collection<ObligationType> obligations, LicenseEvaluatorContext<T> context);
}
