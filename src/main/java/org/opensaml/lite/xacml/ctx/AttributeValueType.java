/*
 * Serializable XACML attribute value held as a single readable and writable string.
 */
package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;

/**
 * XACML context attribute value.
 */
public interface AttributeValueType extends Serializable {

	String getValue();

	void setValue(String value);
}
