package pl.edu.sybeto.yadda.aas.client;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.xacml.ctx.DecisionType;

import pl.edu.sybeto.yadda.aas.client.authn.IAuthenticationManager;
import pl.edu.sybeto.yadda.aas.client.authn.IAuthenticationRequestBuilder;
import pl.edu.sybeto.yadda.service2.aas.AAError;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateResponse;
import pl.edu.sybeto.yadda.service2.aas.IAAService;
import pl.edu.sybeto.yadda.service2.user.token.SecurityToken;

/**
 * Logs in through the AA service with the request of the first builder applicable to the token;
 * a permitted assertion is handed to the subclass.
 */
public abstract class AbstractAuthenticationManager implements IAuthenticationManager {

	private IAAService authnService;

	private List<IAuthenticationRequestBuilder> requestBuilders = new ArrayList<IAuthenticationRequestBuilder>();

	/**
	 * A missing builder or a response without decision gives an Indeterminate result with an error
	 * describing it.
	 */
	@Override
	public LoginResult login(SecurityToken token) {
		List<AAError> errors = new ArrayList<AAError>();
		for (IAuthenticationRequestBuilder builder : requestBuilders) {
			if (builder.isApplicable(token)) {
				AuthenticateResponse response = authnService.authenticate(builder.buildAuthenticationRequest(token));
				if (response == null || response.getResult() == null || response.getResult().getDecision() == null) {
					return failure(errors, "invalid authentication response: no decision found");
				}
				errors.addAll(response.getErrors());
				DecisionType.DECISION decision = response.getResult().getDecision().getDecision();
				if (decision == DecisionType.DECISION.Permit) {
					if (!(response.getSAMLObject() instanceof Assertion)) {
						return failure(errors, "permit without an authentication assertion");
					}
					handlePermitInternally(token, (Assertion) response.getSAMLObject());
				}
				return new LoginResult(decision, errors);
			}
		}
		return failure(errors, "no authentication request builder applicable to the token");
	}

	private LoginResult failure(List<AAError> errors, String message) {
		errors.add(new AAError("ERROR_AUTH", message, null, null));
		return new LoginResult(DecisionType.DECISION.Indeterminate, errors);
	}

	/**
	 * Called with the assertion of a permitted login.
	 */
	protected abstract void handlePermitInternally(SecurityToken securityToken, Assertion assertion);

	public void setAuthnService(IAAService authnService) {
		this.authnService = authnService;
	}

	public void setRequestBuilders(List<IAuthenticationRequestBuilder> requestBuilders) {
		this.requestBuilders = requestBuilders;
	}
}
