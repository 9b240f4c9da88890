package org.opensaml.lite.xacml.policy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Obligations of a decision.
 */
public class ObligationsType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ObligationType> obligations = new ArrayList<ObligationType>();

	/**
	 * @return live list of obligations
	 */
	public List<ObligationType> getObligations() {
		return obligations;
	}
}
