/*
 * Carries the outcome of checking an authentication response: a success flag, an optional
 * explanatory message and an optional assertion. The shorter constructors delegate with null for
 * whatever they omit. The fields are protected and are read directly by
 * GenericServiceAuthenticator in the same package.
 */
package pl.edu.sybeto.yadda.aas.client.authn;

import org.opensaml.lite.saml2.core.Assertion;

public class AnalysisResult {
	
	protected boolean success;
	protected String message;
	protected Assertion assertion;
	
	public AnalysisResult(boolean success){
		this(success,null,null);
	}
	public AnalysisResult(boolean success, Assertion assertion){
		this(success,null,assertion);
	}
	public AnalysisResult(boolean success,String message){
		this(success,message,null);
	}
	public AnalysisResult(boolean success,String message,Assertion assertion){
		this.success = success;
		this.message = message;
		this.assertion = assertion;
	}
	public boolean isSuccess() {
		return success;
	}
	public String getMessage() {
		return message;
	}
	public Assertion getAssertion() {
		return assertion;
	}
}
