/*
 * Turns an AnonymousToken into an authentication request. It builds an XACML authorization
 * decision query whose subject is the literal "anonymous", with the client IP attached as an
 * auxiliary subject when one is known. The resource is left empty, the action is "authenticate"
 * and the environment is empty. isApplicable guards buildAuthenticationRequest, which casts the
 * token without checking.
 */
package pl.edu.sybeto.yadda.aas.client.authn;

import org.opensaml.lite.xacml.ctx.ActionType;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.AttributeValueType;
import org.opensaml.lite.xacml.ctx.EnvironmentType;
import org.opensaml.lite.xacml.ctx.RequestType;
import org.opensaml.lite.xacml.ctx.ResourceType;
import org.opensaml.lite.xacml.ctx.SubjectType;
import org.opensaml.lite.xacml.ctx.impl.ActionTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.AttributeTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.AttributeValueTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.EnvironmentTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.RequestTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.ResourceTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.SubjectTypeImpl;
import org.opensaml.lite.xacml.profile.saml.XACMLAuthzDecisionQueryType;
import org.opensaml.lite.xacml.profile.saml.impl.XACMLAuthzDecisionQueryTypeImpl;

import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;
import pl.edu.sybeto.yadda.service2.user.token.AnonymousToken;
import pl.edu.sybeto.yadda.service2.user.token.SecurityToken;

public class AnonymousAuthnRequestBuilder implements IAuthenticationRequestBuilder {

	@Override
	public boolean isApplicable(SecurityToken token) {
		return token instanceof AnonymousToken;
	}

	@Override
	public AuthenticateRequest buildAuthenticationRequest(SecurityToken token) {
		// Throws ClassCastException for any other token type, so callers must check isApplicable
		// first.
		AnonymousToken anonymousToken = (AnonymousToken)token;
		
		return buildAnonymousAuthnRequest(anonymousToken.getIpAddress());
	}
	
    protected AuthenticateRequest buildAnonymousAuthnRequest(String ipAddress){
        XACMLAuthzDecisionQueryType authnQuery = new XACMLAuthzDecisionQueryTypeImpl();
        AuthenticateRequest request = new AuthenticateRequest(authnQuery);

        RequestType samlRequest = new RequestTypeImpl();
        authnQuery.setRequest(samlRequest);

        SubjectType samlSubject = new SubjectTypeImpl();
        // The primary subject uses the XACML access-subject category, with subject-id set to the
        // string "anonymous".
        samlSubject.setSubjectCategory("urn:oasis:names:tc:xacml:1.0:subject-category:access-subject");
        AttributeType subjectAttr1 = new AttributeTypeImpl();
        subjectAttr1.setAttributeID("urn:oasis:names:tc:xacml:1.0:subject:subject-id");
        subjectAttr1.setDataType("http://www.w3.org/2001/XMLSchema#string");
        AttributeValueType subjectAttr1Value = new AttributeValueTypeImpl();
        subjectAttr1Value.setValue("anonymous");
        subjectAttr1.getAttributeValues().add(subjectAttr1Value);
        samlSubject.getAttributes().add(subjectAttr1);
        samlRequest.getSubjects().add(samlSubject);

        // The IP goes in a second subject of the auxiliary category; when ipAddress is null it is
        // omitted and the request carries one subject only.
        if(ipAddress != null){
            SubjectType samlSubject4 = new SubjectTypeImpl();
            samlSubject4.setSubjectCategory("urn:oasis:names:tc:xacml:1.0:subject-category:auxiliary");
            AttributeType subjectAttr4 = new AttributeTypeImpl();
            subjectAttr4.setAttributeID("urn:oasis:names:tc:xacml:1.0:subject:ip-address");
            subjectAttr4.setDataType("http://www.w3.org/2001/XMLSchema#string");
            AttributeValueType subjectAttr4Value = new AttributeValueTypeImpl();
            subjectAttr4Value.setValue(ipAddress);
            subjectAttr4.getAttributeValues().add(subjectAttr4Value);
            samlSubject4.getAttributes().add(subjectAttr4);
            samlRequest.getSubjects().add(samlSubject4);
        }

        // An empty resource and, further down, an empty environment are added without attributes.
        ResourceType samlResource = new ResourceTypeImpl();
        samlRequest.getResources().add(samlResource);
        
        ActionType samlAction = new ActionTypeImpl();
        AttributeType actionAttr = new AttributeTypeImpl();
        // The action-id "authenticate" marks the query as an authentication request rather than an
        // access check.
        actionAttr.setAttributeID("urn:oasis:names:tc:xacml:1.0:action:action-id");
        actionAttr.setDataType("http://www.w3.org/2001/XMLSchema#string");
        AttributeValueType actionAttrValue = new AttributeValueTypeImpl();
        actionAttrValue.setValue("authenticate");
        actionAttr.getAttributeValues().add(actionAttrValue);
        samlAction.getAttributes().add(actionAttr);
        samlRequest.setAction(samlAction);

        EnvironmentType samlEnvironment = new EnvironmentTypeImpl();
        samlRequest.setEnvironment(samlEnvironment);

        return request;
    }
}
