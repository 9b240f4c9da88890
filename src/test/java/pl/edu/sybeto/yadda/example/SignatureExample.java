/*
 * Runs a sign-then-verify round trip: a keystore supplies a signing credential, a Signer with a
 * digester and a key-info manager signs a fresh assertion through a Signature registered on it,
 * and a SignatureValidator checks that signature twice, before and after the assertion is changed.
 * The validator is built from the credential looked up again by entity id.
 */
package pl.edu.sybeto.yadda.example;

import java.util.Collections;

import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.saml2.core.impl.ConditionsImpl;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.criteria.EntityIDCriteria;
import org.opensaml.lite.security.keyinfo.KeyInfoGenerator;
import org.opensaml.lite.security.keyinfo.impl.KeyInfoGeneratorFactory;
import org.opensaml.lite.security.keyinfo.impl.KeyInfoGeneratorManager;
import org.opensaml.lite.signature.KeyInfo;
import org.opensaml.lite.signature.Signature;
import org.opensaml.lite.signature.SignatureValidator;
import org.opensaml.lite.signature.Signer;
import org.opensaml.lite.signature.digest.impl.BuiltInGenericObjectDigester;
import org.opensaml.lite.signature.impl.SignatureImpl;
import org.opensaml.lite.xml.validation.ValidationException;

import pl.edu.sybeto.yadda.aas.keystore.impl.SimpleInternalEditableKeystore;

/** Signs an assertion with a generated credential and checks the signature. */
public class SignatureExample {

	public static void main(String[] args) throws Exception {
		// generates a signing (DSA) and an encryption (RSA) credential in memory
		SimpleInternalEditableKeystore keystore = new SimpleInternalEditableKeystore();
		Credential signing = keystore.getInternalSigningCredential();

		KeyInfoGeneratorManager keyInfo = new KeyInfoGeneratorManager();
		// The only factory claims every credential, so any credential the keystore returns gets
		// its key info from here. Each generator it hands out builds a new KeyInfo through the
		// constructor reference.
		keyInfo.setFactories(Collections.singletonList(new KeyInfoGeneratorFactory() {
			public boolean handles(Credential credential) {
				return true;
			}

			public KeyInfoGenerator newInstance() {
				return KeyInfo::new;
			}
		}));
		Signer signer = new Signer();
		signer.setDigester(new BuiltInGenericObjectDigester());
		signer.setKeyInfoGeneratorManager(keyInfo);

		AssertionImpl assertion = new AssertionImpl();
		Signature signature = new SignatureImpl();
		// Registration comes before createSignature, and both checks below reuse these same
		// signature and assertion objects.
		signature.register(assertion);
		signer.createSignature(signing, signature);
		System.out.println("Signed assertion " + assertion.getID() + " with " + signing.getEntityId() + " ("
				+ signature.getSignatureAlgorithm() + ")");

		// the checker finds the public copy of the credential by its entity id
		CriteriaSet criteria = new CriteriaSet();
		criteria.add(new EntityIDCriteria(signing.getEntityId()));
		// next() throws NoSuchElementException if the keystore resolves no credential for the
		// entity id.
		Credential publicCopy = keystore.resolve(criteria).iterator().next();
		// Uses the same digester class as the signer, so the validator computes its digest the
		// same way.
		SignatureValidator validator = new SignatureValidator(publicCopy, new BuiltInGenericObjectDigester());
		check(validator, signature, "Signature of the assertion as signed");
		// Alters the assertion after signing, so the next check shows whether the validator
		// notices content changed since createSignature.
		assertion.setConditions(new ConditionsImpl());
		check(validator, signature, "Signature of the changed assertion");
	}

	/**
	 * Prints valid, or INVALID with the exception message. Only ValidationException is caught, so
	 * any other failure propagates out of main.
	 */
	private static void check(SignatureValidator validator, Signature signature, String what) {
		try {
			validator.validate(signature);
			System.out.println(what + ": valid");
		} catch (ValidationException e) {
			System.out.println(what + ": INVALID (" + e.getMessage() + ")");
		}
	}
}
