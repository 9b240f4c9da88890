/*
 * Reads named user-profile attributes from a SAML assertion: getAttribute scans each attribute
 * statement in order and returns the first attribute whose name matches, and getValues turns that
 * attribute's values into strings.
 */
package pl.edu.sybeto.yadda.aas.client.authn.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.Attribute;
import org.opensaml.lite.saml2.core.AttributeStatement;

public class GroupRoleAssertionExtractionHelper {

    public static final String DEFAULT_ROLES_ATTR_NAME  = "yadda:user-profile:roles";
    public static final String DEFAULT_GROUPS_ATTR_NAME = "yadda:user-profile:groups";
    public static final String DEFAULT_EMAIL_ATTR_NAME  = "yadda:user-profile:email";

    public static Collection<String> getValues(String attrName, Assertion assertion) {
        Attribute attr = getAttribute(attrName, assertion);
        if (attr != null) {
            List<String> result = new ArrayList<String>();
            for (Serializable value : attr.getAttributeValues()) {
                result.add(value.toString());
            }
            return result;
        }
        // Reached when no attribute matched; callers get the shared immutable empty list, so they
        // must not add to it.
        return Collections.emptyList();
    }

    public static Attribute getAttribute(String attrName, Assertion assertion) {
        if (assertion != null && (assertion.getAttributeStatement() != null)) {
            for (AttributeStatement attrStatement : assertion.getAttributeStatement()) {
                if (attrStatement.getAttributes() != null) {
                    for (Attribute attr : attrStatement.getAttributes()) {
                        // attrName must be non-null; matching is case-sensitive, and a later
                        // attribute with the same name is never returned.
                        if (attrName.equals(attr.getName()))
                            return attr;
                    }
                }
            }
        }
        // Also reached when the assertion or its statement list is null.
        return null;
    }

}
