/*
 * Serializable SAML attribute pairing a name fixed at construction with a list of values that
 * starts empty and is filled in place through getAttributeValues.
 */
package org.opensaml.lite.saml2.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Named attribute of an assertion.
 */
public class Attribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final List<Serializable> attributeValues = new ArrayList<Serializable>();

	public Attribute(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return live list of values
	 */
	public List<Serializable> getAttributeValues() {
		return attributeValues;
	}
}
