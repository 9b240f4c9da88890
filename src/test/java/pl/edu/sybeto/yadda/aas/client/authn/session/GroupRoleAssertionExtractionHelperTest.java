/*
 * Checks that getValues scans the attribute statements of an assertion in order and returns the
 * values of the first attribute whose name matches. Later attributes with the same name are
 * ignored rather than merged. An absent name or a null assertion yields an empty collection. The
 * two helpers build statements and attributes from varargs.
 */
package pl.edu.sybeto.yadda.aas.client.authn.session;

import static org.junit.Assert.*;
import static pl.edu.sybeto.yadda.aas.client.authn.session.GroupRoleAssertionExtractionHelper.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.Attribute;
import org.opensaml.lite.saml2.core.AttributeStatement;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;

public class GroupRoleAssertionExtractionHelperTest {

	@Test
	public void readsValuesOfFirstMatchingAttributeAcrossStatements() {
		Assertion assertion = new AssertionImpl();
		assertion.getAttributeStatement().add(statement(attribute("other", "x")));
		assertion.getAttributeStatement().add(statement(attribute(DEFAULT_ROLES_ATTR_NAME, "admin", "editor")));
		// This third statement repeats the roles attribute, so "ignored" must not appear in the
		// result.
		assertion.getAttributeStatement().add(statement(attribute(DEFAULT_ROLES_ATTR_NAME, "ignored")));
		assertEquals(Arrays.asList("admin", "editor"), new ArrayList<String>(getValues(DEFAULT_ROLES_ATTR_NAME, assertion)));
		assertTrue(getValues(DEFAULT_EMAIL_ATTR_NAME, assertion).isEmpty());
		// A null assertion gives an empty result, not an exception.
		assertTrue(getValues(DEFAULT_ROLES_ATTR_NAME, null).isEmpty());
	}

	private static AttributeStatement statement(Attribute... attributes) {
		AttributeStatement statement = new AttributeStatement();
		statement.getAttributes().addAll(Arrays.asList(attributes));
		return statement;
	}

	/**
	 * Values are added in argument order, which the list comparison for "admin" and "editor"
	 * relies on.
	 */
	private static Attribute attribute(String name, String... values) {
		Attribute attribute = new Attribute(name);
		attribute.getAttributeValues().addAll(Arrays.asList(values));
		return attribute;
	}
}
