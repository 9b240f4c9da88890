/*
 * Immutable, serializable wrapper around one XACML decision: permit, deny or indeterminate, fixed
 * when the object is built.
 */
package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;

/**
 * XACML decision.
 */
public class DecisionType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Decision values.
	 */
	public enum DECISION {
		Permit, Deny, Indeterminate
	}

	private final DECISION decision;

	public DecisionType(DECISION decision) {
		this.decision = decision;
	}

	public DECISION getDecision() {
		return decision;
	}
}
