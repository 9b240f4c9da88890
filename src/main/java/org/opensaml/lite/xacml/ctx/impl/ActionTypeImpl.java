/*
 * Serializable XACML action whose only state is a list of attributes that starts empty and is
 * changed by callers through the returned list.
 */
package org.opensaml.lite.xacml.ctx.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.xacml.ctx.ActionType;
import org.opensaml.lite.xacml.ctx.AttributeType;

public class ActionTypeImpl implements ActionType {

	private static final long serialVersionUID = 1L;

	private final List<AttributeType> attributes = new ArrayList<AttributeType>();

	@Override
	public List<AttributeType> getAttributes() {
		return attributes;
	}
}
