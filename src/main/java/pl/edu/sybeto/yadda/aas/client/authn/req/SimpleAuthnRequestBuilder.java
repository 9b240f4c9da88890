/*
 * Builds the simplest authentication request: an XACML authorization decision query with a single
 * subject whose id is the fixed value service, with nothing signed or attached. identify reports
 * the module version, which, unlike in the other builders, is not placed in the request.
 */
package pl.edu.sybeto.yadda.aas.client.authn.req;

import java.util.Map;

import org.opensaml.lite.xacml.XACMLRequestBuilder;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.AttributeValueType;
import org.opensaml.lite.xacml.ctx.SubjectType;
import org.opensaml.lite.xacml.ctx.impl.AttributeTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.AttributeValueTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.SubjectTypeImpl;
import org.opensaml.lite.xacml.profile.saml.XACMLAuthzDecisionQueryType;

import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;

public class SimpleAuthnRequestBuilder implements IAuthnRequestBuilder {
    
    private final static String AUTHN_MODULE_VERSION = "0.0.1";

    @Override
    public AuthenticateRequest buildAuthnRequest(Map<String, Object> properties) {
        // 1. build internal abstract request
        SubjectType samlSubject = new SubjectTypeImpl();
        // Same subject as the signed builders; the properties map is ignored.
        samlSubject.setSubjectCategory("urn:oasis:names:tc:xacml:1.0:subject-category:access-subject");
        AttributeType subjectAttr1 = new AttributeTypeImpl(); 
        subjectAttr1.setAttributeID("urn:oasis:names:tc:xacml:1.0:subject:subject-id");
        subjectAttr1.setDataType("http://www.w3.org/2001/XMLSchema#string");
        AttributeValueType subjectAttr1Value = new AttributeValueTypeImpl();
        subjectAttr1Value.setValue("service");
        subjectAttr1.getAttributeValues().add(subjectAttr1Value);
        samlSubject.getAttributes().add(subjectAttr1);
        // Only the subject is given; the remaining three arguments are null, so no action or
        // environment is sent.
        XACMLAuthzDecisionQueryType authnQuery = XACMLRequestBuilder.buildXACMLAuthzDecisionQueryType(new SubjectType[]{samlSubject}, null, null, null);
        // Returned unsigned; no security handler is involved and no checked exception is declared.
        return new AuthenticateRequest(authnQuery);
    }

    @Override
    public String identify() {
        return "service-authn-" + AUTHN_MODULE_VERSION;
    }

}
