/*
 * Mutable holder for one XACML attribute value, kept as a string that stays null until setValue is
 * called.
 */
package org.opensaml.lite.xacml.ctx.impl;

import org.opensaml.lite.xacml.ctx.AttributeValueType;

public class AttributeValueTypeImpl implements AttributeValueType {

	private static final long serialVersionUID = 1L;

	private String value;

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
