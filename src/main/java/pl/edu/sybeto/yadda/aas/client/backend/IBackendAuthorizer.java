package pl.edu.sybeto.yadda.aas.client.backend;

import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;

/**
 * Asks the AA side for an access decision.
 */
public interface IBackendAuthorizer {

	/**
	 * Data is TRUE only on Permit and never null; the error is set when the decision could not be
	 * obtained; the obligations are those of the decision.
	 */
	YaddaObligationsAwareResult<Boolean> evaluateAccess(BackendAuthorizerRequest request);
}
