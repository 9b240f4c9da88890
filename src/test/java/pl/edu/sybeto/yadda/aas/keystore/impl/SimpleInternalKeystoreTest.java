/*
 * Checks the credentials the internal keystore generates in its two modes, chosen by
 * setUseSignKeyPairForEncryption before init. In separate mode there is a DSA signing pair and a
 * 2048-bit RSA encryption pair. In shared mode one DSA pair with unspecified usage serves both
 * roles. assertCopy checks that each public-only variant keeps the id, public key and usage, has
 * no private key and carries OWN_TRUST.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.security.interfaces.RSAKey;

import org.junit.Test;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.ITrustAware;
import org.opensaml.lite.security.TrustLevel;

import pl.edu.sybeto.yadda.aas.credential.builder.impl.TrustAwareCredentialBuilder;
import pl.edu.sybeto.yadda.aas.credential.cloner.impl.CredentialCloner;
import pl.edu.sybeto.yadda.aas.extractor.impl.CredentialIdExtractor;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;

public class SimpleInternalKeystoreTest {

	private static SimpleInternalKeystore<Credential> keystore(boolean shared) throws Exception {
		SimpleInternalKeystore<Credential> ks = new SimpleInternalKeystore<Credential>();
		ks.setTrustAwareCredentialBuilder(new TrustAwareCredentialBuilder());
		ks.setTrustAwareCredentialCloner(new CredentialCloner());
		ks.setCredentialIdExtractor(new CredentialIdExtractor());
		// Must be set before init, because init generates the key pairs.
		ks.setUseSignKeyPairForEncryption(shared);
		ks.init();
		return ks;
	}

	private static void assertCopy(Credential full, Credential copy) {
		assertNotNull(full.getPrivateKey());
		assertNull(copy.getPrivateKey());
		assertEquals(full.getEntityId(), copy.getEntityId());
		assertEquals(full.getPublicKey(), copy.getPublicKey());
		assertEquals(full.getUsageType(), copy.getUsageType());
		assertEquals(TrustLevel.OWN_TRUST, ((ITrustAware) copy).getTrustLevel());
	}

	@Test
	public void separateModeMakesDsaSigningAndRsaEncryptionCredentials() throws Exception {
		SimpleInternalKeystore<Credential> ks = keystore(false);
		Credential sign = ks.getInternalSigningCredential();
		Credential enc = ks.getInternalEncryptionCredential();
		// Algorithm and usage are joined so one assertion checks both, for example "DSA SIGNING".
		assertEquals("DSA SIGNING", sign.getPrivateKey().getAlgorithm() + " " + sign.getUsageType());
		assertEquals("RSA ENCRYPTION", enc.getPrivateKey().getAlgorithm() + " " + enc.getUsageType());
		assertEquals(2048, ((RSAKey) enc.getPrivateKey()).getModulus().bitLength());
		// Generated entity ids start with "SIKS#", and the two credentials get different ids.
		assertTrue(sign.getEntityId().startsWith("SIKS#"));
		assertNotEquals(sign.getEntityId(), enc.getEntityId());
		assertCopy(sign, ks.getInternalSigningCredentialNoPrivKey());
		assertCopy(enc, ks.getInternalEncryptionCredentialNoPrivKey());

		assertEquals(2, ks.getAllCredentials().size());
		// queryKeys returns the very same public-only instance, not the credential holding the
		// private key.
		assertSame(ks.getInternalSigningCredentialNoPrivKey(),
				ks.queryKeys(new KeyQueryRequest(sign.getEntityId())).getCredential());
		assertSame(ks.getInternalEncryptionCredentialNoPrivKey(),
				ks.queryKeys(new KeyQueryRequest(enc.getEntityId())).getCredential());
	}

	@Test
	public void sharedModeUsesOnePairForBoth() throws Exception {
		SimpleInternalKeystore<Credential> ks = keystore(true);
		Credential sign = ks.getInternalSigningCredential();
		// Shared mode returns the same object for both roles, not two equal credentials.
		assertSame(sign, ks.getInternalEncryptionCredential());
		assertEquals("DSA", sign.getPublicKey().getAlgorithm());
		assertEquals(Credential.UsageType.UNSPECIFIED, sign.getUsageType());
		assertCopy(sign, ks.getInternalEncryptionCredentialNoPrivKey());
		// One key pair yields a single stored entry, against two in separate mode.
		assertEquals(1, ks.getAllCredentials().size());
	}
}
