/*
 * Mutable, serializable XACML attribute: an id and a data type set through setters, and a list of
 * values that starts empty and is edited in place.
 */
package org.opensaml.lite.xacml.ctx.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.AttributeValueType;

public class AttributeTypeImpl implements AttributeType {

	private static final long serialVersionUID = 1L;

	private String attributeID;

	private String dataType;

	/**
	 * Final, so the list object is never replaced; callers add values to this same list.
	 */
	private final List<AttributeValueType> attributeValues = new ArrayList<AttributeValueType>();

	@Override
	public String getAttributeID() {
		return attributeID;
	}

	@Override
	public void setAttributeID(String attributeID) {
		this.attributeID = attributeID;
	}

	@Override
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	@Override
	public List<AttributeValueType> getAttributeValues() {
		return attributeValues;
	}
}
