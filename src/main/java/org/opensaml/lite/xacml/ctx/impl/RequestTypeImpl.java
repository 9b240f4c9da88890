/*
 * Holds the parts of an XACML request. The subject and resource lists are created empty with the
 * object and filled by callers through their getters. The single action and environment are set
 * through setters.
 */
package org.opensaml.lite.xacml.ctx.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.xacml.ctx.ActionType;
import org.opensaml.lite.xacml.ctx.EnvironmentType;
import org.opensaml.lite.xacml.ctx.RequestType;
import org.opensaml.lite.xacml.ctx.ResourceType;
import org.opensaml.lite.xacml.ctx.SubjectType;

public class RequestTypeImpl implements RequestType {

	private static final long serialVersionUID = 1L;

	private final List<SubjectType> subjects = new ArrayList<SubjectType>();

	private final List<ResourceType> resources = new ArrayList<ResourceType>();

	/**
	 * Action and environment stay null until their setters run, and this class has no getters for
	 * them.
	 */
	private ActionType action;

	private EnvironmentType environment;

	@Override
	public List<SubjectType> getSubjects() {
		return subjects;
	}

	@Override
	public List<ResourceType> getResources() {
		return resources;
	}

	@Override
	public void setAction(ActionType action) {
		this.action = action;
	}

	@Override
	public void setEnvironment(EnvironmentType environment) {
		this.environment = environment;
	}
}
