/*
 * Mutable assertion whose identifier is drawn once per instance from a generator shared by all
 * instances, so there is no setter and the value stays the same after construction; conditions and
 * attribute statements are changed through the returned objects.
 */
package org.opensaml.lite.saml2.core.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.common.impl.AbstractSignableSAMLObject;
import org.opensaml.lite.common.impl.SecureRandomIdentifierGenerator;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.AttributeStatement;
import org.opensaml.lite.saml2.core.Conditions;

/**
 * Assertion; each new instance gets a random ID.
 */
public class AssertionImpl extends AbstractSignableSAMLObject implements Assertion {

	private static final long serialVersionUID = 1L;

	private static final SecureRandomIdentifierGenerator ID_GENERATOR = new SecureRandomIdentifierGenerator();

	/**
	 * Assigned once when the object is built; a deserialized copy keeps the stored value because
	 * Java serialization does not rerun field initializers of a serializable class.
	 */
	private final String id = ID_GENERATOR.generateIdentifier();

	private Conditions conditions;

	private final List<AttributeStatement> attributeStatements = new ArrayList<AttributeStatement>();

	@Override
	public String getID() {
		return id;
	}

	@Override
	public Conditions getConditions() {
		return conditions;
	}

	@Override
	public void setConditions(Conditions conditions) {
		this.conditions = conditions;
	}

	@Override
	public List<AttributeStatement> getAttributeStatement() {
		return attributeStatements;
	}
}
