/*
 * Turns a login-password token into an AuthenticateRequest wrapping an XACML authorization
 * decision query. The access subject carries login and password, plus the domain when set. A
 * second, auxiliary subject is added only when the IP address is known. One empty resource, an
 * action whose action-id is authenticate, and an empty environment complete the query, which
 * XACMLRequestBuilder assembles. Callers check isApplicable before calling
 * buildAuthenticationRequest.
 */
package pl.edu.sybeto.yadda.aas.client.authn;

import org.opensaml.lite.xacml.XACMLRequestBuilder;
import org.opensaml.lite.xacml.ctx.ActionType;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.AttributeValueType;
import org.opensaml.lite.xacml.ctx.ResourceType;
import org.opensaml.lite.xacml.ctx.SubjectType;
import org.opensaml.lite.xacml.ctx.impl.ActionTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.AttributeTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.AttributeValueTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.EnvironmentTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.ResourceTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.SubjectTypeImpl;

import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;
import pl.edu.sybeto.yadda.service2.user.token.IpAwareLoginPasswordToken;
import pl.edu.sybeto.yadda.service2.user.token.SecurityToken;

/**
 * Builds an XACML query with action "authenticate" for the login, password and domain of an
 * IpAwareLoginPasswordToken; the IP address, when known, goes in an auxiliary subject.
 */
public class LoginPasswordAuthnRequestBuilder implements IAuthenticationRequestBuilder {

	/**
	 * Attribute ids under which the token fields are sent; whatever reads the query has to look
	 * them up by the same strings.
	 */
	private static final String SUBJECT_ID = "urn:oasis:names:tc:xacml:1.0:subject:subject-id";
	private static final String SUBJECT_PASSWORD = "urn:oasis:names:tc:xacml:1.0:subject:password";
	private static final String SUBJECT_DOMAIN = "urn:oasis:names:tc:xacml:1.0:subject:domain";
	private static final String SUBJECT_IP = "urn:oasis:names:tc:xacml:1.0:subject:ip-address";

	@Override
	public boolean isApplicable(SecurityToken token) {
		// AbstractAuthenticationManager calls this first and uses the first builder that accepts
		// the token, so only this token type reaches buildAuthenticationRequest.
		return token instanceof IpAwareLoginPasswordToken;
	}

	/**
	 * The token must be applicable, otherwise ClassCastException is thrown.
	 */
	@Override
	public AuthenticateRequest buildAuthenticationRequest(SecurityToken token) {
		IpAwareLoginPasswordToken lpToken = (IpAwareLoginPasswordToken) token;
		SubjectType subject = new SubjectTypeImpl();
		subject.setSubjectCategory("urn:oasis:names:tc:xacml:1.0:subject-category:access-subject");
		// Login and password are added even when null, giving attributes with a null value.
		subject.getAttributes().add(attribute(SUBJECT_ID, lpToken.getLogin()));
		subject.getAttributes().add(attribute(SUBJECT_PASSWORD, lpToken.getPassword()));
		// A null domain is left out rather than sent as an attribute.
		if (lpToken.getDomain() != null) {
			subject.getAttributes().add(attribute(SUBJECT_DOMAIN, lpToken.getDomain()));
		}
		// Without an IP address the query has exactly one subject; with one it has two, with the
		// access subject first.
		SubjectType[] subjects = new SubjectType[] { subject };
		if (lpToken.getIpAddress() != null) {
			SubjectType ipSubject = new SubjectTypeImpl();
			ipSubject.setSubjectCategory("urn:oasis:names:tc:xacml:1.0:subject-category:auxiliary");
			ipSubject.getAttributes().add(attribute(SUBJECT_IP, lpToken.getIpAddress()));
			subjects = new SubjectType[] { subject, ipSubject };
		}
		ActionType action = new ActionTypeImpl();
		action.getAttributes().add(attribute("urn:oasis:names:tc:xacml:1.0:action:action-id", "authenticate"));
		// The resource array holds one ResourceTypeImpl without attributes, and the environment
		// has no attributes either.
		return new AuthenticateRequest(XACMLRequestBuilder.buildXACMLAuthzDecisionQueryType(subjects,
				new ResourceType[] { new ResourceTypeImpl() }, action, new EnvironmentTypeImpl()));
	}

	/**
	 * Builds an attribute with exactly one value, set as given.
	 */
	private static AttributeType attribute(String id, String value) {
		AttributeType attr = new AttributeTypeImpl();
		attr.setAttributeID(id);
		// Every value is typed as an XML Schema string, whatever it holds, including the IP
		// address.
		attr.setDataType("http://www.w3.org/2001/XMLSchema#string");
		AttributeValueType attrValue = new AttributeValueTypeImpl();
		attrValue.setValue(value);
		attr.getAttributeValues().add(attrValue);
		return attr;
	}
}
