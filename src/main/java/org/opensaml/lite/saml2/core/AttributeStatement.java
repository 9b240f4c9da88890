package org.opensaml.lite.saml2.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Attribute statement of an assertion.
 */
public class AttributeStatement implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Attribute> attributes = new ArrayList<Attribute>();

	/**
	 * @return live list of attributes
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}
}
