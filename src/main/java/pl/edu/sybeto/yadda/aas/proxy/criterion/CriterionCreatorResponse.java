package pl.edu.sybeto.yadda.aas.proxy.criterion;

/**
 * Security criterion to force into a query. Allow-all needs none; without allow-all a null
 * criterion means nothing is allowed.
 */
public class CriterionCreatorResponse<C> {

	private final boolean allowAll;

	private final C securityCriterion;

	public CriterionCreatorResponse(boolean allowAll) {
		this.allowAll = allowAll;
		this.securityCriterion = null;
	}

	public CriterionCreatorResponse(C securityCriterion) {
		this.allowAll = false;
		this.securityCriterion = securityCriterion;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public C getSecurityCriterion() {
		return securityCriterion;
	}
}
