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
	 * Asks the authorizer and records every obligation of its answer in the context as not
	 * understood: these proxies fulfil none, so callers refuse a permit that carries any. As the
	 * authorizer promises, the data is TRUE only for a permit and never null.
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
				obligCtx.notUnderstood.add(obligation.getObligationId());
			}
		}
		return result;
	}

	public void setAuthorizer(IBackendAuthorizer authorizer) {
		this.authorizer = authorizer;
	}
}
