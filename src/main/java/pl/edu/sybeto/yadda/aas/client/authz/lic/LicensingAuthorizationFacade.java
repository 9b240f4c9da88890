package pl.edu.sybeto.yadda.aas.client.authz.lic;

import java.util.HashSet;
import java.util.Set;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.xacml.policy.ObligationType;

import pl.edu.sybeto.yadda.aas.client.YaddaErrorAwareResult;
import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.client.backend.IBackendAuthorizer;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Tells which license obligations the caller holds: the obligations of a Permit for reading
 * licenses, as decided by the backend authorizer.
 */
public class LicensingAuthorizationFacade {

	public static final String ACTION_RETRIEVE = "retrieve";

	public static final String RESOURCE_LICENSE = "license";

	private IBackendAuthorizer authorizer;

	/**
	 * Returns the obligations (empty when not permitted or none), or an error when the decision
	 * could not be obtained.
	 */
	public YaddaErrorAwareResult<Set<ObligationType>> retrieveLicenseObligations(SAMLObject[] securityObjects) {
		Set<ObligationType> obligations = new HashSet<ObligationType>();
		YaddaObligationsAwareResult<Boolean> result = authorizer
				.evaluateAccess(new BackendAuthorizerRequest(ACTION_RETRIEVE, RESOURCE_LICENSE, securityObjects));
		if (result == null) {
			return new YaddaErrorAwareResult<Set<ObligationType>>(obligations,
					new YaddaError("ERROR_AUTH", "no license decision from the backend authorizer"));
		}
		if (result.getError() != null) {
			return new YaddaErrorAwareResult<Set<ObligationType>>(obligations, result.getError());
		}
		if (Boolean.TRUE.equals(result.getData()) && result.getObligations() != null) {
			obligations.addAll(result.getObligations());
		}
		return new YaddaErrorAwareResult<Set<ObligationType>>(obligations);
	}

	public void setAuthorizer(IBackendAuthorizer authorizer) {
		this.authorizer = authorizer;
	}
}
