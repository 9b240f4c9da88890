/*
 * Tests Signer and SignatureValidator end to end on AssertionImpl objects. Helpers build a signing
 * credential, register objects with a SignatureImpl before signing, and turn a ValidationException
 * into false so tests can assert validity directly. The cases cover three digesters with DSA, an
 * algorithm mapper with RSA, and rejection of missing keys, signature values, key info managers or
 * registered objects.
 */
package org.opensaml.lite.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.saml2.core.impl.ConditionsImpl;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.TrustLevel;
import org.opensaml.lite.security.impl.TrustAwareCredentialImpl;
import org.opensaml.lite.security.keyinfo.impl.KeyInfoGeneratorManager;
import org.opensaml.lite.signature.digest.IDigester;
import org.opensaml.lite.signature.digest.impl.BuiltInGenericObjectDigester;
import org.opensaml.lite.signature.digest.impl.FastMD5ObjectDigester;
import org.opensaml.lite.signature.exc.SignatureException;
import org.opensaml.lite.signature.impl.SignatureImpl;
import org.opensaml.lite.xml.validation.ValidationException;

import pl.edu.sybeto.yadda.testutil.TestCerts;

public class SignerTest {

	/**
	 * The credential holds both halves of the key pair, with signing usage and own trust level.
	 */
	private static Credential credential(KeyPair keys) {
		return new TrustAwareCredentialImpl("me", keys.getPublic(), keys.getPrivate(), Credential.UsageType.SIGNING,
				TrustLevel.OWN_TRUST);
	}

	/**
	 * Registering every object before createSignature makes one signature cover all of them;
	 * mapper may be null.
	 */
	private static Signature sign(Credential cred, IDigester digester, Map<String, String> mapper,
			AssertionImpl... objects) throws Exception {
		Signer signer = new Signer();
		signer.setDigester(digester);
		signer.setKeyInfoGeneratorManager(new KeyInfoGeneratorManager());
		signer.setAlgorithmMapper(mapper);
		Signature sig = new SignatureImpl();
		for (AssertionImpl a : objects) {
			sig.register(a);
		}
		return signer.createSignature(cred, sig);
	}

	/**
	 * Only a ValidationException counts as invalid; any runtime exception propagates and fails the
	 * test.
	 */
	private static boolean valid(Credential cred, IDigester digester, Map<String, String> mapper, Signature sig) {
		try {
			new SignatureValidator(cred, digester, mapper).validate(sig);
			return true;
		} catch (ValidationException e) {
			return false;
		}
	}

	@Test
	public void signedAssertionsValidateOnlyUnchangedAndWithTheSignersKey() throws Exception {
		Credential cred = credential(TestCerts.keyPair("DSA"));
		Credential other = credential(TestCerts.keyPair("DSA"));
		BuiltInGenericObjectDigester sha1 = new BuiltInGenericObjectDigester();
		sha1.setHashAlgorithmId(BuiltInGenericObjectDigester.HASH_ALGORITHM_SHA1);
		FastMD5ObjectDigester fast = new FastMD5ObjectDigester();
		fast.setInitNativeLibrary(false);
		fast.init();
		// The same checks run for the default digester, one set to SHA-1, and the fast MD5
		// digester.
		for (IDigester digester : new IDigester[] { new BuiltInGenericObjectDigester(), sha1, fast }) {
			AssertionImpl first = new AssertionImpl();
			AssertionImpl second = new AssertionImpl();
			Signature sig = sign(cred, digester, null, first, second);
			// With no mapper, the reported algorithm is the key algorithm, DSA.
			assertEquals("DSA", sig.getSignatureAlgorithm());
			assertTrue(first.isSigned() && second.isSigned());
			// Both registered assertions point at the same signature instance.
			assertSame(sig, second.getSignature());
			assertTrue(valid(cred, digester, null, sig));
			// A different DSA key pair fails, so validation depends on the signer's public key.
			assertFalse(valid(other, digester, null, sig));
			// Changing the second assertion after signing makes the shared signature fail
			// validation.
			second.setConditions(new ConditionsImpl());
			assertFalse(valid(cred, digester, null, sig));
		}
	}

	@Test
	public void algorithmMapperNamesTheJcaSignature() throws Exception {
		Credential cred = credential(TestCerts.keyPair("RSA"));
		// Maps key algorithm RSA to the JCA signature name SHA256withRSA.
		Map<String, String> mapper = Collections.singletonMap("RSA", "SHA256withRSA");
		Signature sig = sign(cred, new BuiltInGenericObjectDigester(), mapper, new AssertionImpl());
		assertTrue(valid(cred, new BuiltInGenericObjectDigester(), mapper, sig));
		// Validating with SHA1withRSA rejects a SHA256withRSA signature, so signer and validator
		// need the same mapper.
		assertFalse(valid(cred, new BuiltInGenericObjectDigester(),
				Collections.singletonMap("RSA", "SHA1withRSA"), sig));
	}

	@Test
	public void unusableInputIsRejected() throws Exception {
		KeyPair keys = TestCerts.keyPair("DSA");
		// Holds a public key only, with no usage type or trust level, so it can validate but not
		// sign.
		Credential publicOnly = new TrustAwareCredentialImpl("pub", keys.getPublic(), null, null, null);
		IDigester md5 = new BuiltInGenericObjectDigester();
		Signature unsigned = new SignatureImpl();
		unsigned.register(new AssertionImpl());
		// A null credential gives no key to validate with.
		assertFalse("no validation key", valid(null, md5, null, unsigned));
		// The signature was never signed, so it has no value to check.
		assertFalse("no signature value", valid(publicOnly, md5, null, unsigned));
		try {
			// A SignatureImpl with no registered objects makes verifySignature throw
			// SignatureException.
			new SignatureValidator(publicOnly, md5).verifySignature(keys.getPublic(), new SignatureImpl());
			fail();
		} catch (SignatureException expected) {
		}

		Signer signer = new Signer();
		signer.setDigester(md5);
		// Signing fails while no key info generator manager is set.
		assertSignFails(signer, credential(keys), unsigned);
		signer.setKeyInfoGeneratorManager(new KeyInfoGeneratorManager());
		// Signing fails for a credential without a private key.
		assertSignFails(signer, publicOnly, unsigned);
		// Signing fails for a signature with no registered objects.
		assertSignFails(signer, credential(keys), new SignatureImpl());
	}

	private static void assertSignFails(Signer signer, Credential cred, Signature sig) {
		try {
			signer.createSignature(cred, sig);
			fail();
		} catch (SignatureException expected) {
		}
	}
}
