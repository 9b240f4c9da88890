/*
 * Checks that the authentication request builders name the subject in the request's XACML query
 * and that the signed variants attach one signed SAML object to the request header. subjectAttrs
 * flattens every subject attribute into a map keyed by the short attribute name. signedObject
 * pulls the attached objects back out through the header handler, requires exactly one, and
 * validates its signature. A fixed clock, NOW, makes the assertion's validity window comparable to
 * exact values.
 */
package pl.edu.sybeto.yadda.aas.client.authn.req;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.common.SignableSAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.AuthnRequest;
import org.opensaml.lite.security.keyinfo.impl.KeyInfoGeneratorManager;
import org.opensaml.lite.signature.SignatureValidator;
import org.opensaml.lite.signature.Signer;
import org.opensaml.lite.signature.digest.impl.BuiltInGenericObjectDigester;
import org.opensaml.lite.signature.exc.SignatureException;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.SubjectType;

import pl.edu.sybeto.yadda.aas.client.authn.ServiceAuthenticatorException;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.keystore.impl.SimpleInternalEditableKeystore;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;

public class AuthnRequestBuildersTest {

	/**
	 * Supplied to the builders through setDateTimeProvider, so the time conditions in the signed
	 * assertion are known in advance.
	 */
	private static final DateTime NOW = new DateTime(2020, 1, 1, 12, 0, 0, 0);

	@Test
	public void simpleAndPasswordBuildersNameTheSubject() throws Exception {
		// The plain builder, given null, puts the fixed subject id "service" into the query.
		assertEquals("service", subjectAttrs(new SimpleAuthnRequestBuilder().buildAuthnRequest(null)).get("subject-id"));
		PasswordBasedAuthnRequestBuilder builder = new PasswordBasedAuthnRequestBuilder();
		builder.setLogin("bob");
		builder.setPassword("pw");
		Map<String, String> attrs = subjectAttrs(builder.buildAuthnRequest(null));
		assertEquals("bob", attrs.get("subject-id"));
		assertEquals("pw", attrs.get("password"));
		// Only login and password were set, so no ip-address attribute may be added.
		assertFalse(attrs.containsKey("ip-address"));
	}

	@Test
	public void signedBuildersAttachObjectSignedWithInternalCredential() throws Exception {
		SimpleInternalEditableKeystore keyStore = new SimpleInternalEditableKeystore();
		Signer signer = new Signer();
		signer.setDigester(new BuiltInGenericObjectDigester());
		signer.setKeyInfoGeneratorManager(new KeyInfoGeneratorManager());
		// The validator holds only the public half of the keystore's internal signing credential,
		// so validation succeeds only if the builder signed with that same keystore's private key.
		SignatureValidator validator = new SignatureValidator(keyStore.getInternalSigningCredentialNoPrivKey(),
				new BuiltInGenericObjectDigester());

		SignedAssertionBasedAuthnRequestBuilder assertionBuilder = new SignedAssertionBasedAuthnRequestBuilder();
		assertionBuilder.setKeyStore(keyStore);
		assertionBuilder.setSigner(signer);
		assertionBuilder.setDateTimeProvider(() -> NOW);
		AuthenticateRequest request = assertionBuilder.buildAuthnRequest(null);
		assertEquals("service", subjectAttrs(request).get("subject-id"));
		Assertion assertion = (Assertion) signedObject(request, validator);
		assertEquals(NOW, assertion.getConditions().getNotBefore());
		// The window is NOW to NOW plus 5 seconds, here 12:00:00 to 12:00:05 on the fixed date.
		assertEquals(NOW.plusSeconds(5), assertion.getConditions().getNotOnOrAfter());

		SignedAuthnRequestBasedBuilder authnRequestBuilder = new SignedAuthnRequestBasedBuilder();
		authnRequestBuilder.setKeyStore(keyStore);
		authnRequestBuilder.setSigner(signer);
		authnRequestBuilder.setDateTimeProvider(() -> NOW);
		// The second builder attaches a signed AuthnRequest rather than an Assertion, verified
		// with the same keystore and validator.
		assertTrue(signedObject(authnRequestBuilder.buildAuthnRequest(null), validator) instanceof AuthnRequest);

		// A signer that always throws SignatureException checks that the builder reports signing
		// failures as ServiceAuthenticatorException instead of returning an unsigned request.
		assertionBuilder.setSigner((credential, signature) -> {
			throw new SignatureException("no key");
		});
		try {
			assertionBuilder.buildAuthnRequest(null);
			fail("signing failure not reported");
		} catch (ServiceAuthenticatorException expected) {
		}
	}

	private static SAMLObject signedObject(AuthenticateRequest request, SignatureValidator validator) throws Exception {
		// Reads back whatever the builder attached to the request header.
		SAMLObject[] objects = new HeaderFieldBasedSecurityRequestHandler().extract(request);
		assertEquals(1, objects.length);
		SignableSAMLObject signed = (SignableSAMLObject) objects[0];
		assertTrue(signed.isSigned());
		validator.validate(signed.getSignature());
		return signed;
	}

	private static Map<String, String> subjectAttrs(AuthenticateRequest request) {
		Map<String, String> attrs = new HashMap<String, String>();
		for (SubjectType subject : request.getQuery().getRequest().getSubjects()) {
			for (AttributeType attr : subject.getAttributes()) {
				String id = attr.getAttributeID();
				// The key is the text after the last colon, so an id ending in ":subject-id"
				// becomes "subject-id"; an id without a colon stays whole because lastIndexOf
				// gives -1. Only the first value of each attribute is kept, and a later attribute
				// with the same short name overwrites an earlier one.
				attrs.put(id.substring(id.lastIndexOf(':') + 1), attr.getAttributeValues().get(0).getValue());
			}
		}
		return attrs;
	}
}
