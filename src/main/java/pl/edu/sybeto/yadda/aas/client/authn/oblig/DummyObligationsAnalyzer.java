/*
 * Stands in as an obligations analyzer that never inspects its input: each call logs a warning and
 * returns the same result.
 */
package pl.edu.sybeto.yadda.aas.client.authn.oblig;

import org.opensaml.lite.xacml.policy.ObligationsType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.client.authn.AnalysisResult;
import pl.edu.sybeto.yadda.aas.client.authn.ServiceAuthenticatorException;

/**
 * Dummy implementation.
 * 
 */
public class DummyObligationsAnalyzer implements IObligationsAnalyzer {

	/**
     * The logger.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());
	
	@Override
	public AnalysisResult analyze(ObligationsType obligations) throws ServiceAuthenticatorException {
		log.warn("currently no obligations analysis is performed!");
		// The flag is fixed at true; the obligations argument is never read.
		return new AnalysisResult(true);
	}

}
