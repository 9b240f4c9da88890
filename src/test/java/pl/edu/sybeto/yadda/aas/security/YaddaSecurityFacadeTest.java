/*
 * Tests the facade's signature check and its decryption, each routed through an injected
 * collaborator. Signature checks use a chaining trust engine holding stub engines that log their
 * names in `asked` and answer true, answer false or throw. Decryption uses a lambda decrypter. A
 * failure from either collaborator must reach the caller as SecurityFacadeException, with the
 * original exception as its cause.
 */
package pl.edu.sybeto.yadda.aas.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.opensaml.lite.encryption.exc.DecryptionException;
import org.opensaml.lite.saml2.core.EncryptedElementType;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.KeyInfoCredentialResolver;
import org.opensaml.lite.security.SecurityException;
import org.opensaml.lite.security.trust.SignatureTrustEngine;
import org.opensaml.lite.signature.Signature;
import org.opensaml.lite.signature.impl.ChainingSignatureTrustEngine;
import org.opensaml.lite.signature.impl.SignatureImpl;

public class YaddaSecurityFacadeTest {

	/**
	 * Names of the engines in the order they were consulted, shared by every engine built in the
	 * same test.
	 */
	private final List<String> asked = new ArrayList<String>();

	/** answer null: the engine fails. */
	private SignatureTrustEngine engine(final String name, final Boolean answer) {
		// A failing engine throws with its own name as the message, so a test can tell which
		// engine failed from the cause.
		return new SignatureTrustEngine() {
			public boolean validate(Signature token, CriteriaSet criteria) throws SecurityException {
				asked.add(name);
				if (answer == null) {
					throw new SecurityException(name);
				}
				return answer;
			}

			public KeyInfoCredentialResolver getKeyInfoResolver() {
				return null;
			}
		};
	}

	private YaddaSecurityFacade facade(SignatureTrustEngine... engines) {
		ChainingSignatureTrustEngine chain = new ChainingSignatureTrustEngine();
		chain.setEngines(Arrays.asList(engines));
		YaddaSecurityFacade facade = new YaddaSecurityFacade();
		facade.setSignatureTrustEngine(chain);
		return facade;
	}

	@Test
	public void signatureIsTrustedWhenOneChainedEngineTrustsIt() throws Exception {
		Signature sig = new SignatureImpl();
		CriteriaSet criteria = new CriteriaSet();
		// The chain stops at the first engine that trusts the signature: b answers true, so c,
		// which would throw, is never asked.
		assertTrue(facade(engine("a", false), engine("b", true), engine("c", null)).verifySignature(sig, criteria));
		assertEquals(Arrays.asList("a", "b"), asked);
		assertFalse(facade(engine("d", false), engine("e", false)).verifySignature(sig, criteria));
		// An empty chain trusts nothing.
		assertFalse(facade().verifySignature(sig, criteria));
		try {
			// f rejects and g throws; the SecurityException is wrapped rather than read as a false
			// answer.
			facade(engine("f", false), engine("g", null)).verifySignature(sig, criteria);
			fail();
		} catch (SecurityFacadeException e) {
			assertEquals("g", e.getCause().getMessage());
		}
	}

	@Test
	public void decryptsThroughTheDecrypterAndWrapsItsFailure() throws Exception {
		AssertionImpl plain = new AssertionImpl();
		YaddaSecurityFacade facade = new YaddaSecurityFacade();
		// Zero-length data makes the decrypter throw; any other input returns the fixed assertion.
		facade.setDecrypter(e -> {
			if (e.getEncryptedData().length == 0) {
				throw new DecryptionException("empty");
			}
			return plain;
		});
		// One byte of data is enough to get the exact plain instance back.
		assertSame(plain, facade.decrypt(new EncryptedElementType(new byte[1])));
		try {
			facade.decrypt(new EncryptedElementType(new byte[0]));
			fail();
		} catch (SecurityFacadeException e) {
			assertEquals("empty", e.getCause().getMessage());
		}
	}
}
