package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;
import java.util.List;

/**
 * XACML context environment.
 */
public interface EnvironmentType extends Serializable {

	/**
	 * @return live list of attributes
	 */
	List<AttributeType> getAttributes();
}
