/*
 * Authenticates the service itself against the AA service. reauthenticateService builds a request,
 * sends it, and passes the response to analyze(). analyze() checks the decision, the optional
 * obligations and the assertion type, stores the assertion and schedules the next
 * reauthentication, passing this authenticator to the scheduler. Any failed analysis becomes a
 * ServiceAuthenticatorException carrying the analysis message, so callers only ever receive a
 * stored assertion.
 */
package pl.edu.sybeto.yadda.aas.client.authn;

import java.util.List;

import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.xacml.ctx.DecisionType;
import org.opensaml.lite.xacml.policy.ObligationsType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.client.IAssertionHolder;
import pl.edu.sybeto.yadda.aas.client.authn.oblig.IObligationsAnalyzer;
import pl.edu.sybeto.yadda.aas.client.authn.req.IAuthnRequestBuilder;
import pl.edu.sybeto.yadda.aas.client.authn.sched.IReauthenticationScheduler;
import pl.edu.sybeto.yadda.service2.aas.AAError;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateResponse;
import pl.edu.sybeto.yadda.service2.aas.IAAService;

public class GenericServiceAuthenticator implements IServiceAuthenticator {

	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	/* configuration */
	private IAAService authnService;
	private IAuthnRequestBuilder requestBuilder;
	private IAssertionHolder assertionHolder;
	private IReauthenticationScheduler reauthnScheduler;
	
	private IObligationsAnalyzer obligationsAnalyzer;
	
	
	@Override
	public Assertion authenticateService() throws ServiceAuthenticatorException {
		// A null stale id selects the initial-authentication path in analyze(), which uses
		// addOrReplace instead of replace.
		return reauthenticateService(null);	
	}
	
	@Override
	public Assertion reauthenticateService(String staleAssertionId) throws ServiceAuthenticatorException {
		// The request is always built with a null argument; the stale id only affects how the
		// returned assertion is stored.
		AuthenticateResponse response = authnService.authenticate(requestBuilder.buildAuthnRequest(null));
		
		AnalysisResult result = analyze(response,staleAssertionId);
		
		if(result!=null && result.success){
			log.debug("service successfully authenticated!");
			return result.getAssertion();
		}else{
			String message = "Service authentication failed: "+(result!=null ? result.message : null);
			throw new ServiceAuthenticatorException(message);
		}
	}

	protected AnalysisResult analyze(AuthenticateResponse response,String staleAssertionId) throws ServiceAuthenticatorException {
		// Checks run in this order: a missing response, a missing result or decision, a non-Permit
		// decision, failed obligations, and a missing or non-Assertion SAML object.
		if(response==null){
			return new AnalysisResult(false,"null authentication response");
		}else if(response.getResult() ==null || response.getResult().getDecision()==null){
			return new AnalysisResult(false,"invalid response: no decision found!");
		}else if(response.getResult().getDecision().getDecision()!=DecisionType.DECISION.Permit){
			// AA errors are logged only for an explicit non-Permit decision, not for the
			// malformed-response cases above.
			logErrors(response.getErrors());
			return new AnalysisResult(false,"decision "+response.getResult().getDecision().getDecision());
		}else{
			// Obligations are checked before the assertion is looked at; a failed obligation
			// result is returned as is and nothing is stored.
			AnalysisResult obligAnalResult = analyzeAuthnPermitObligations(response.getResult().getObligations());
			if(!obligAnalResult.isSuccess()){
				return obligAnalResult;
			}
			
			Assertion assertion = null;
			if(response.getSAMLObject()==null || !(response.getSAMLObject() instanceof Assertion)){
				// The message names the unexpected object's class, or shows "null" when the
				// response carries no SAML object.
				String message = "expected authn assertion got: " +(response.getSAMLObject()!= null ? response.getSAMLObject().getClass().getName() : null);
				log.warn(message);
				return new AnalysisResult(false,message);
			}else{
				assertion = (Assertion) response.getSAMLObject();
				
				Assertion oldAssertion = null;
				
				// replace() returns the assertion it displaced; a null return is treated as "stale
				// id unknown" by the check below.
				if(staleAssertionId!=null){
					// reauthentication case
					oldAssertion = assertionHolder.replace(staleAssertionId,assertion);
				}else{
					// initial authentication case
					assertionHolder.addOrReplace(assertion);
				}
				// Only the reauthentication path can fail here, and it then returns before any
				// reauthentication is scheduled.
				if(oldAssertion==null && staleAssertionId != null){
					return new AnalysisResult(false,"unsuccessful replacement of old assertion: " + staleAssertionId + ", no such assertion stored in assertion holder!");
				}
				log.debug("new authenctication assertion stored: "+assertion.getID()+"replacing old assertion: "+staleAssertionId);
				// The scheduler is optional; without one, no further reauthentication is arranged
				// and only a warning is logged.
				if(reauthnScheduler!=null){
					reauthnScheduler.scheduleReauthentication(assertion,this);
				}else{
					log.warn("no reauthentication scheduler was injected, therefore reauthentication will not be scheduled");
				}
				return new AnalysisResult(true,assertion);
			}
		}		
	}
	
	protected void logErrors(List<AAError> errors){
		// A null or empty list logs nothing; each error is logged as "id:message" together with
		// its throwable.
		if(errors!=null && errors.size()>0){
			for(AAError currentError : errors){
				log.error(currentError.getErrorId()+':'+currentError.getMessage(),currentError.getThrowable());
			}	
		}
	}
	
	protected AnalysisResult analyzeAuthnPermitObligations(ObligationsType obligations) throws ServiceAuthenticatorException {
		// With no analyzer injected, obligations are ignored and the permit is accepted.
		if(obligationsAnalyzer==null){
			return new AnalysisResult(true);
		}else{
			return obligationsAnalyzer.analyze(obligations);
		}
	}
	
	public void setAuthnService(IAAService authnService) {
		this.authnService = authnService;
	}

	public void setRequestBuilder(IAuthnRequestBuilder requestBuilder) {
		this.requestBuilder = requestBuilder;
	}

	public void setAssertionHolder(IAssertionHolder assertionHolder) {
		this.assertionHolder = assertionHolder;
	}

	public void setObligationsAnalyzer(IObligationsAnalyzer obligationsAnalyzer) {
		this.obligationsAnalyzer = obligationsAnalyzer;
	}
	
	public void setReauthnScheduler(IReauthenticationScheduler reauthnScheduler) {
		this.reauthnScheduler = reauthnScheduler;
	}
	

}
