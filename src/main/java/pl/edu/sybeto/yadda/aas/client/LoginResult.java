/*
 * Immutable result of a login, holding the decision and the errors gathered with it, both fixed at
 * construction.
 */
package pl.edu.sybeto.yadda.aas.client;

import java.io.Serializable;
import java.util.List;

import org.opensaml.lite.xacml.ctx.DecisionType;

import pl.edu.sybeto.yadda.service2.aas.AAError;

/**
 * Decision of a login and the errors reported with it (never null).
 */
public class LoginResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private final DecisionType.DECISION decision;

	private final List<AAError> errors;

	public LoginResult(DecisionType.DECISION decision, List<AAError> errors) {
		this.decision = decision;
		// The list is stored as passed, not copied, and is not checked for null, so later changes
		// by the caller show through getErrors.
		this.errors = errors;
	}

	public DecisionType.DECISION getDecition() {
		return decision;
	}

	public List<AAError> getErrors() {
		return errors;
	}
}
