package pl.edu.sybeto.yadda.aas.proxy;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.xacml.policy.ObligationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.client.backend.IBackendAuthorizer;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Base of the proxies that ask an {@link IBackendAuthorizer} before calling the backend.
 */
public abstract class AbstractBackendAuthorizerAware {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	private IBackendAuthorizer authorizer;

	/**
	 * Collects the obligations of the evaluations made for one call.
	 */
	public static class ObligationContext {

		private final List<String> notUnderstood = new ArrayList<String>();

		public void addNotUnderstood(ObligationType obligation) {
			notUnderstood.add(obligation.getObligationId());
		}

		public boolean understoodAll() {
			return notUnderstood.isEmpty();
		}

		/**
		 * @return comma-separated ids of the obligations not understood
		 */
		public String getObligsCVS() {
			StringBuilder sb = new StringBuilder();
			for (String id : notUnderstood) {
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(id);
			}
			return sb.toString();
		}
	}

	/**
	 * Asks the authorizer and records the obligations in the context. The data is TRUE only for
	 * a permit, never null.
	 */
	protected YaddaObligationsAwareResult<Boolean> evaluateBackendAccess(BackendAuthorizerRequest request, ObligationContext obligCtx) {
		if (authorizer == null) {
			return new YaddaObligationsAwareResult<Boolean>(Boolean.FALSE, new YaddaError("ERROR_AUTH", "no backend authorizer set"), null);
		}
		YaddaObligationsAwareResult<Boolean> result = authorizer.evaluateAccess(request);
		if (result == null) {
			return new YaddaObligationsAwareResult<Boolean>(Boolean.FALSE, new YaddaError("ERROR_AUTH", "no decision from backend authorizer"), null);
		}
		if (result.getObligations() != null) {
			for (ObligationType obligation : result.getObligations()) {
				if (!isUnderstood(obligation)) {
					obligCtx.addNotUnderstood(obligation);
				}
			}
		}
		if (!Boolean.TRUE.equals(result.getData())) {
			return new YaddaObligationsAwareResult<Boolean>(Boolean.FALSE, result.getError(), result.getObligations());
		}
		return result;
	}

	/**
	 * Tells whether this proxy fulfils the given obligation; none is by default.
	 */
	protected boolean isUnderstood(ObligationType obligation) {
		return false;
	}

	public void setAuthorizer(IBackendAuthorizer authorizer) {
		this.authorizer = authorizer;
	}
}
