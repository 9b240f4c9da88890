/*
 * Folds every obligation whose id starts with the granted prefix into one criterion, passing the
 * license name after the prefix to getCriterion and merging each result into the running value,
 * starting from null. Subclasses define both steps, so merge must accept a null first argument.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion;

import java.util.Collection;

import org.opensaml.lite.xacml.policy.ObligationType;

/**
 * Merges the criteria of every license granted by an obligation
 * "license:access:granted:&lt;licenseName&gt;".
 */
public abstract class AbstractGenericLicenseCriterionCreator<C> implements ILicenseCriterionCreator<C> {

	public static final String LICENSE_GRANTED_PREFIX = "license:access:granted:";

	@Override
	public C createCriterion(Collection<ObligationType> obligations) {
		C result = null;
		if (obligations != null) {
			for (ObligationType obligation : obligations) {
				String id = obligation.getObligationId();
				if (id != null && id.startsWith(LICENSE_GRANTED_PREFIX)) {
					// For an id of "license:access:granted:open", getCriterion receives "open";
					// ids without the prefix and null ids are skipped.
					result = merge(result, getCriterion(id.substring(LICENSE_GRANTED_PREFIX.length())));
				}
			}
		}
		return result;
	}

	protected abstract C getCriterion(String licenseName);

	protected abstract C merge(C crit1, C crit2);
}
