/*
 * Resource section of an XACML request; it carries no attributes or state.
 */
package org.opensaml.lite.xacml.ctx.impl;

import org.opensaml.lite.xacml.ctx.ResourceType;

public class ResourceTypeImpl implements ResourceType {

	private static final long serialVersionUID = 1L;
}
