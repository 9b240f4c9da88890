package org.opensaml.lite.saml2.core;

import java.util.List;

import org.opensaml.lite.common.SignableSAMLObject;

/**
 * SAML assertion.
 */
public interface Assertion extends SignableSAMLObject {

	String getID();

	/**
	 * @return the live conditions object, may be null
	 */
	Conditions getConditions();

	void setConditions(Conditions conditions);

	/**
	 * @return live list of attribute statements
	 */
	List<AttributeStatement> getAttributeStatement();
}
