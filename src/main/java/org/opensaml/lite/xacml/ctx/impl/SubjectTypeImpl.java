/*
 * One XACML subject, made of a category string set through its setter and an attribute list that
 * callers fill through getAttributes.
 */
package org.opensaml.lite.xacml.ctx.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.SubjectType;

public class SubjectTypeImpl implements SubjectType {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setSubjectCategory is called, and this class has no getter for it.
	 */
	private String subjectCategory;

	private final List<AttributeType> attributes = new ArrayList<AttributeType>();

	@Override
	public void setSubjectCategory(String subjectCategory) {
		this.subjectCategory = subjectCategory;
	}

	@Override
	public List<AttributeType> getAttributes() {
		return attributes;
	}
}
