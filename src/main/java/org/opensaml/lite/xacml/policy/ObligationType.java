package org.opensaml.lite.xacml.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.xacml.ctx.AttributeType;

/**
 * Obligation of a decision: its id and the attributes assigned to it.
 */
public class ObligationType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String obligationId;

	private final List<AttributeType> attributeAssignments = new ArrayList<AttributeType>();

	public ObligationType(String obligationId) {
		this.obligationId = obligationId;
	}

	public String getObligationId() {
		return obligationId;
	}

	/**
	 * @return live list of the assigned attributes
	 */
	public List<AttributeType> getAttributeAssignments() {
		return attributeAssignments;
	}
}
