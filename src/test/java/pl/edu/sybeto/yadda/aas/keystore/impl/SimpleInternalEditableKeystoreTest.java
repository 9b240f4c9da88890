/*
 * Exercises an editable keystore that generates its own signing and encryption credentials and
 * also holds credentials added at run time. Field initializers run top to bottom: the keystore is
 * created, the internal entity ids are captured, then the constructor adds an X.509 RSA credential
 * and a plain DSA signing credential. Each test therefore starts with four credentials reachable
 * through resolve. resolve builds a CriteriaSet from the arguments and returns the entity ids of
 * the matches; set builds expected id sets.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.KeyPair;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.junit.Test;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.TrustLevel;
import org.opensaml.lite.security.criteria.EntityIDCriteria;
import org.opensaml.lite.security.criteria.KeyAlgorithmCriteria;
import org.opensaml.lite.security.criteria.PublicKeyCriteria;
import org.opensaml.lite.security.criteria.TrustLevelCriteria;
import org.opensaml.lite.security.criteria.UsageCriteria;
import org.opensaml.lite.security.impl.TrustAwareCredentialImpl;
import org.opensaml.lite.security.x509.X509ExpirationDateCriteria;
import org.opensaml.lite.security.x509.X509OnlyCritieria;
import org.opensaml.lite.security.x509.impl.X509TrustAwareCredentialImpl;

import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreException;
import pl.edu.sybeto.yadda.testutil.TestCerts;

public class SimpleInternalEditableKeystoreTest {

	private final SimpleInternalEditableKeystore ks = new SimpleInternalEditableKeystore();

	private final String sign = ks.getInternalSigningCredential().getEntityId();

	private final String enc = ks.getInternalEncryptionCredential().getEntityId();

	private final KeyPair rsa = TestCerts.keyPair("RSA");

	private final X509TrustAwareCredentialImpl x509 = new X509TrustAwareCredentialImpl("x509",
			TestCerts.selfSigned("CN=x509", rsa), TrustLevel.DEFAULT_TRUST);

	/**
	 * A bare public key with no certificate, so it takes part in key, algorithm and usage matching
	 * but not in X.509-only matching.
	 */
	private final Credential plain = new TrustAwareCredentialImpl("plain", TestCerts.keyPair("DSA").getPublic(), null,
			Credential.UsageType.SIGNING, TrustLevel.DEFAULT_TRUST);

	public SimpleInternalEditableKeystoreTest() throws Exception {
		ks.addCredential(x509);
		ks.addCredential(plain);
	}

	private Set<String> resolve(Object... criteria) throws Exception {
		CriteriaSet set = new CriteriaSet();
		for (Object c : criteria) {
			set.add(c);
		}
		Set<String> ids = new HashSet<String>();
		for (Credential c : ks.resolve(set)) {
			ids.add(c.getEntityId());
		}
		return ids;
	}

	private static Set<String> set(String... ids) {
		return new HashSet<String>(Arrays.asList(ids));
	}

	@Test
	public void resolvesAddedAndInternalCredentialsByCriteria() throws Exception {
		// getAllCredentials and queryKeys see only the added credentials; the internal ones are
		// reachable only through resolve, which is why the lookup of the signing id gives null.
		assertEquals(set("x509", "plain"), ks.getAllCredentials().keySet());
		assertSame(plain, ks.queryKeys(new KeyQueryRequest("plain")).getCredential());
		assertNull(ks.queryKeys(new KeyQueryRequest(sign)).getCredential());

		// With no criteria, every credential, internal or added, matches.
		assertEquals(set("x509", "plain", sign, enc), resolve());
		assertEquals(set("plain"), resolve(new EntityIDCriteria("plain")));
		assertEquals(set("plain"), resolve(new EntityIDCriteria("plain"), new KeyAlgorithmCriteria("DSA")));
		// Criteria are combined with AND: "plain" is a signing credential, so adding an encryption
		// usage removes it.
		assertEquals(set(), resolve(new EntityIDCriteria("plain"), new UsageCriteria(Credential.UsageType.ENCRYPTION)));
		assertEquals(set("x509"), resolve(new PublicKeyCriteria(rsa.getPublic())));
		// The internal signing credential is DSA, so it matches together with "plain".
		assertEquals(set("plain", sign), resolve(new KeyAlgorithmCriteria("DSA")));
		// "x509" matches this signing usage and also the encryption usage further down, while the
		// internal encryption credential matches neither.
		assertEquals(set("x509", "plain", sign), resolve(new UsageCriteria(Credential.UsageType.SIGNING)));
		// Only the two internal credentials carry OWN_TRUST; the added ones are DEFAULT_TRUST.
		assertEquals(set(sign, enc), resolve(new TrustLevelCriteria(TrustLevel.OWN_TRUST)));
		assertEquals(set("x509"), resolve(new X509OnlyCritieria()));
		// Credentials without a certificate, here both internal ones and "plain", pass the
		// expiration check; "x509" is left out, so its test certificate counts as expiring before
		// two years from now.
		assertEquals(set("plain", sign, enc),
				resolve(new X509ExpirationDateCriteria(() -> new DateTime().plusYears(2))));
		assertEquals(set("x509"), resolve(new X509OnlyCritieria(), new UsageCriteria(Credential.UsageType.ENCRYPTION)));
		assertEquals(set(), resolve(new KeyAlgorithmCriteria("EC")));
		assertEquals(set(), resolve(new EntityIDCriteria("nobody")));
	}

	@Test
	public void removesByIdCertificateOrPublicKey() throws Exception {
		// This credential has no entity id, so the removal below must find "x509" by its
		// certificate.
		Credential certOnly = new X509TrustAwareCredentialImpl(null, x509.getEntityCertificate(), TrustLevel.DEFAULT_TRUST);
		assertSame(x509, ks.removeCredential(certOnly));
		// After removal nothing matches, so a second attempt returns null.
		assertNull(ks.removeCredential(certOnly));
		// Removal also matches by public key alone when id and certificate are absent.
		assertSame(plain, ks.removeCredential(new TrustAwareCredentialImpl(null, plain.getPublicKey(), null, null, null)));
		ks.addCredential(plain);
		assertSame(plain, ks.removeCredential(plain));
		ks.addCredential(plain);
		assertSame(plain, ks.removeCredential("plain"));
		assertTrue(ks.getAllCredentials().isEmpty());
		try {
			// A credential without an entity id cannot be added and is rejected with
			// KeyStoreException.
			ks.addCredential(new TrustAwareCredentialImpl(null, plain.getPublicKey(), null, null, null));
			fail();
		} catch (KeyStoreException expected) {
		}
	}
}
