/*
 * Builds a service authentication request as an XACML authorization decision query and attaches a
 * signed SAML AuthnRequest to it instead of an assertion. buildAuthnRequest fills the subject,
 * action and environment attributes, wraps the query, and passes it to attachSignedAuthnRequest.
 * That method stamps a new AuthnRequest with the provider's current time, signs it with the key
 * store's internal signing credential and attaches it through the security request handler. The
 * key store, signer and date-time provider must be injected before the first build; the handler
 * has a default.
 */
package pl.edu.sybeto.yadda.aas.client.authn.req;

import java.util.Map;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.AuthnRequest;
import org.opensaml.lite.saml2.core.impl.AuthnRequestImpl;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.signature.ISigner;
import org.opensaml.lite.signature.Signature;
import org.opensaml.lite.signature.exc.SignatureException;
import org.opensaml.lite.signature.impl.SignatureImpl;
import org.opensaml.lite.xacml.XACMLRequestBuilder;
import org.opensaml.lite.xacml.ctx.ActionType;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.AttributeValueType;
import org.opensaml.lite.xacml.ctx.EnvironmentType;
import org.opensaml.lite.xacml.ctx.SubjectType;
import org.opensaml.lite.xacml.ctx.impl.ActionTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.AttributeTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.AttributeValueTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.EnvironmentTypeImpl;
import org.opensaml.lite.xacml.ctx.impl.SubjectTypeImpl;
import org.opensaml.lite.xacml.profile.saml.XACMLAuthzDecisionQueryType;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.client.authn.ServiceAuthenticatorException;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.keystore.IInternalKeyStore;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;

public class SignedAuthnRequestBasedBuilder implements IAuthnRequestBuilder {
    
    /**
     * Reported both as the policy version attribute in each request and as the suffix of identify,
     * service-authn-0.0.3.
     */
    private final static String AUTHN_MODULE_VERSION = "0.0.3";
    
    // -------------------- INNER FIELDS --------------------

    private IInternalKeyStore<Credential> keyStore;
    
    private ISigner signer;
    
    private IDateTimeProvider dateTimeProvider;
    
    private ISecurityRequestHandler securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    
    // -------------------- LOGIC ---------------------------
    
    @Override
    public AuthenticateRequest buildAuthnRequest(Map<String, Object> properties) throws ServiceAuthenticatorException {
        // 1. build internal abstract request
        SubjectType samlSubject = new SubjectTypeImpl();
        // The subject is always the fixed value service; the properties argument is never read.
        samlSubject.setSubjectCategory("urn:oasis:names:tc:xacml:1.0:subject-category:access-subject");
        AttributeType subjectAttr1 = new AttributeTypeImpl(); 
        subjectAttr1.setAttributeID("urn:oasis:names:tc:xacml:1.0:subject:subject-id");
        subjectAttr1.setDataType("http://www.w3.org/2001/XMLSchema#string");
        AttributeValueType subjectAttr1Value = new AttributeValueTypeImpl();
        subjectAttr1Value.setValue("service");
        subjectAttr1.getAttributeValues().add(subjectAttr1Value);
        samlSubject.getAttributes().add(subjectAttr1);
        ActionType action = new ActionTypeImpl();
        AttributeType actionAttr1 = new AttributeTypeImpl(); 
        // Action id authenticate marks what the query asks for.
        actionAttr1.setAttributeID("urn:oasis:names:tc:xacml:1.0:action:action-id");
        actionAttr1.setDataType("http://www.w3.org/2001/XMLSchema#string");
        AttributeValueType actionAttr1Value = new AttributeValueTypeImpl();
        actionAttr1Value.setValue("authenticate");
        actionAttr1.getAttributeValues().add(actionAttr1Value);
        action.getAttributes().add(actionAttr1);
        EnvironmentType envVersion = new EnvironmentTypeImpl();
        AttributeType envAttrVersion = new AttributeTypeImpl(); 
        envAttrVersion.setAttributeID("urn:oasis:names:tc:xacml:1.0:environment:policy:version");
        envAttrVersion.setDataType("http://www.w3.org/2001/XMLSchema#string");
        AttributeValueType envAttrVersionValue = new AttributeValueTypeImpl();
        // Puts 0.0.3 in the request, which differs from the 0.0.2 sent by the assertion-based
        // builder.
        envAttrVersionValue.setValue(AUTHN_MODULE_VERSION);
        envAttrVersion.getAttributeValues().add(envAttrVersionValue);
        envVersion.getAttributes().add(envAttrVersion);
        // The second argument is null; the query carries one subject, one action and one
        // environment.
        XACMLAuthzDecisionQueryType authnQuery = XACMLRequestBuilder.buildXACMLAuthzDecisionQueryType(new SubjectType[]{samlSubject}, null, action, envVersion);
        return attachSignedAuthnRequest(new AuthenticateRequest(authnQuery));
    }
    
    /**
     * Public, so a request built elsewhere can be signed the same way. Registering the
     * AuthnRequest with the signature precedes createSignature, and signing precedes attach, so
     * what is attached is already signed. Only SignatureException is wrapped; an unset key store
     * or signer surfaces as a NullPointerException.
     */
    public AuthenticateRequest attachSignedAuthnRequest(AuthenticateRequest request) throws ServiceAuthenticatorException {
        try {
            AuthnRequest authnReq = createAuthnRequest();
            Signature signature = new SignatureImpl();
            signature.register(authnReq);
            // The signing credential is fetched from the key store on each call, not cached.
            signer.createSignature(keyStore.getInternalSigningCredential(), signature);
            securityRequestHandler.attach(request, new SAMLObject[]{authnReq});
            return request;
        } catch (SignatureException e) {
            throw new ServiceAuthenticatorException("Problem occured when creating signed assertion", e);
        }
    }
    
    /**
     * Sets only the issue instant, taken from the date-time provider; unlike the assertion-based
     * builder it sets no validity window.
     */
    protected AuthnRequest createAuthnRequest() {
        AuthnRequest authnRequest = new AuthnRequestImpl();
        authnRequest.setIssueInstant(dateTimeProvider.getCurrentDateTime());
        return authnRequest;
    }

    @Override
    public String identify() {
        // Gives service-authn-0.0.3.
        return "service-authn-" + AUTHN_MODULE_VERSION;
    }
    
    // -------------------- SETTERS -------------------------

    @Required
    public void setKeyStore(IInternalKeyStore<Credential> keyStore) {
        this.keyStore = keyStore;
    }

    @Required
    public void setSigner(ISigner signer) {
        this.signer = signer;
    }

    @Required
    public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
        this.dateTimeProvider = dateTimeProvider;
    }

    /**
     * Optional; replaces the default header-field handler that attaches the signed request.
     */
    public void setSecurityRequestHandler(ISecurityRequestHandler securityRequestHandler) {
        this.securityRequestHandler = securityRequestHandler;
    }

}
