package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;
import java.util.List;

/**
 * XACML context action.
 */
public interface ActionType extends Serializable {

	/**
	 * @return live list of attributes
	 */
	List<AttributeType> getAttributes();
}
