/*
 * Builds a service authentication request as an XACML authorization decision query and attaches a
 * freshly created, signed SAML assertion to it. buildAuthnRequest assembles the subject, action
 * and environment attributes, then hands the wrapped request to attachSignedAssertion. That method
 * creates a time-bounded assertion, signs it with the key store's internal signing credential and
 * attaches it through the security request handler. The key store, signer and date-time provider
 * come in through setters and must be set before any request is built; the TTL and handler have
 * defaults.
 */
package pl.edu.sybeto.yadda.aas.client.authn.req;

import java.util.Map;

import org.joda.time.DateTime;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.saml2.core.impl.ConditionsImpl;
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

public class SignedAssertionBasedAuthnRequestBuilder implements IAuthnRequestBuilder {
    
    /**
     * Sent as the policy version environment attribute and used in identify, so both report the
     * same version.
     */
    private final static String AUTHN_MODULE_VERSION = "0.0.2";
    
    /**
     * Default for assertionTTLInSecs: an assertion is valid for 5 seconds after its not-before
     * instant.
     */
    private final static int DEFAULT_ASSERTION_TTL_SECS = 5;
    
    // -------------------- INNER FIELDS --------------------

    private IInternalKeyStore<Credential> keyStore;
    
    private ISigner signer;
    
    private IDateTimeProvider dateTimeProvider;
    
    private int assertionTTLInSecs = DEFAULT_ASSERTION_TTL_SECS;
    
    private ISecurityRequestHandler securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    
    // -------------------- LOGIC ---------------------------
    
    @Override
    public AuthenticateRequest buildAuthnRequest(Map<String, Object> properties) throws ServiceAuthenticatorException {
        // 1. build internal abstract request
        SubjectType samlSubject = new SubjectTypeImpl();
        // The subject identifies the caller by the fixed value service, not by any entry of the
        // properties map, which this method never reads.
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
        // The action attribute states that the request is for authentication.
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
        // Carries AUTHN_MODULE_VERSION, 0.0.2, matching the suffix returned by identify.
        envAttrVersionValue.setValue(AUTHN_MODULE_VERSION);
        envAttrVersion.getAttributeValues().add(envAttrVersionValue);
        envVersion.getAttributes().add(envAttrVersion);
        // The second argument is passed as null; only subject, action and environment are filled.
        XACMLAuthzDecisionQueryType authnQuery = XACMLRequestBuilder.buildXACMLAuthzDecisionQueryType(new SubjectType[]{samlSubject}, null, action, envVersion);
        return attachSignedAssertion(new AuthenticateRequest(authnQuery));
    }
    
    /**
     * Public, so it can also sign a request built elsewhere. Registering the assertion with the
     * signature before createSignature ties the signature to it, and signing happens before attach
     * so the attached assertion already carries its signature. Only SignatureException is wrapped
     * in ServiceAuthenticatorException; other runtime exceptions, such as those from an unset key
     * store or signer, propagate.
     */
    public AuthenticateRequest attachSignedAssertion(AuthenticateRequest request) throws ServiceAuthenticatorException {
        try {
            Assertion assertion = createAssertion();
            Signature signature = new SignatureImpl();
            signature.register(assertion);
            signer.createSignature(keyStore.getInternalSigningCredential(), signature);
            securityRequestHandler.attach(request, new SAMLObject[]{assertion});
            return request;
        } catch (SignatureException e) {
            throw new ServiceAuthenticatorException("Problem occured when creating signed assertion", e);
        }
    }
    
    /**
     * Builds an assertion with only conditions set: the validity window starts at the provider's
     * current time and ends assertionTTLInSecs later.
     */
    protected Assertion createAssertion() {
        Assertion assertion = new AssertionImpl();
        assertion.setConditions(new ConditionsImpl());
        DateTime notBeforeDateTime = dateTimeProvider.getCurrentDateTime();
        assertion.getConditions().setNotBefore(notBeforeDateTime);
        // Joda plus(long) adds milliseconds: with the default 5 the window is 5000 ms, so a
        // not-before of 12:00:00.000 gives a not-on-or-after of 12:00:05.000. The product is an
        // int, so TTLs above 2147483 seconds overflow.
        assertion.getConditions().setNotOnOrAfter(notBeforeDateTime.plus(assertionTTLInSecs * 1000));
        return assertion;
    }

    @Override
    public String identify() {
        // Yields service-authn-0.0.2.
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
     * Optional; a TTL of zero makes not-before equal to not-on-or-after, an empty window.
     */
    public void setAssertionTTLInSecs(int assertionTTLInSecs) {
        this.assertionTTLInSecs = assertionTTLInSecs;
    }

    public void setSecurityRequestHandler(ISecurityRequestHandler securityRequestHandler) {
        this.securityRequestHandler = securityRequestHandler;
    }

}
