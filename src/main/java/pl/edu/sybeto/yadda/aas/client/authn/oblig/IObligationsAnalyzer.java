/*
 * Contract for judging the obligations attached to a permitted service authentication. An analyzer
 * either turns them into an AnalysisResult or fails with ServiceAuthenticatorException.
 */
package pl.edu.sybeto.yadda.aas.client.authn.oblig;

import org.opensaml.lite.xacml.policy.ObligationsType;

import pl.edu.sybeto.yadda.aas.client.authn.AnalysisResult;
import pl.edu.sybeto.yadda.aas.client.authn.ServiceAuthenticatorException;

/**
 * Judges the obligations of a permitted service authentication.
 */
public interface IObligationsAnalyzer {

	AnalysisResult analyze(ObligationsType obligations) throws ServiceAuthenticatorException;
}
