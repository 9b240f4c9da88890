/*
 * Looks through XACML obligations for the first whose id equals the id that
 * getSupportedObligationId gives, then passes it, or null when there is no match, to the protected
 * createCriterion.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion;

import java.util.Collection;

import org.opensaml.lite.xacml.policy.ObligationType;

public abstract class AbstractCriterionCreator<SecurityCriterion> implements ILicenseCriterionCreator<SecurityCriterion> {

	@Override
	public SecurityCriterion createCriterion(Collection<ObligationType> obligations) {
        ObligationType foundObligation = null;
        if (obligations != null) {
    		for (ObligationType currentOblig : obligations) {
    			if (currentOblig.getObligationId().equals(getSupportedObligationId())) {
    			    foundObligation = currentOblig;
    			    break;
    			}
    		}
        }
		// With no match and the default requiresObligation of true, the creator gives null.
		// Subclasses returning false still reach createCriterion, with a null obligation.
		if ((foundObligation == null) && requiresObligation()) return null;
        return createCriterion(foundObligation);
	}
	
	protected boolean requiresObligation() {
	   return true; 
	}

	protected abstract String getSupportedObligationId();
	
    protected abstract SecurityCriterion createCriterion(ObligationType obligation);

}
