package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;
import java.util.List;

/**
 * XACML context attribute.
 */
public interface AttributeType extends Serializable {

	String getAttributeID();

	void setAttributeID(String attributeID);

	void setDataType(String dataType);

	/**
	 * @return live list of values
	 */
	List<AttributeValueType> getAttributeValues();
}
