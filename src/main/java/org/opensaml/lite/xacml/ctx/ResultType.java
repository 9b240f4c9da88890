/*
 * Immutable, serializable XACML result pairing a decision with its obligations; both references
 * are fixed at construction and returned as given, and the constructor accepts null for either.
 */
package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;

import org.opensaml.lite.xacml.policy.ObligationsType;

/**
 * XACML result: a decision and its obligations.
 */
public class ResultType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final DecisionType decision;

	private final ObligationsType obligations;

	public ResultType(DecisionType decision, ObligationsType obligations) {
		this.decision = decision;
		this.obligations = obligations;
	}

	public DecisionType getDecision() {
		return decision;
	}

	public ObligationsType getObligations() {
		return obligations;
	}
}
