/*
 * Checks that a keystore backed by FilesystemStorage persists added credentials, so a second
 * keystore on the same root directory sees them. The trust level is kept in record metadata and
 * the private key is not kept. Removal by id or by certificate deletes the stored record as well.
 * keystore wires storage, record builder and the extractor lambdas, then calls init, which loads
 * what the storage already holds.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opensaml.lite.security.TrustLevel;
import org.opensaml.lite.security.x509.X509TrustAwareCredential;
import org.opensaml.lite.security.x509.impl.X509TrustAwareCredentialImpl;
import org.springframework.core.io.FileSystemResource;

import pl.edu.sybeto.pnpca.storage.FilesystemStorage;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.record.impl.X509RecordBuilder;
import pl.edu.sybeto.yadda.testutil.TestCerts;

public class TrustedX509CertsStorageBasedKeystoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TrustedX509CertsStorageBasedKeystore<X509TrustAwareCredential> keystore(File root) throws Exception {
		FilesystemStorage<X509Certificate> storage = new FilesystemStorage<X509Certificate>();
		storage.setRoot(new FileSystemResource(root));
		TrustedX509CertsStorageBasedKeystore<X509TrustAwareCredential> ks = new TrustedX509CertsStorageBasedKeystore<X509TrustAwareCredential>();
		ks.setStorage(storage);
		ks.setRecordBuilder(new X509RecordBuilder());
		// Rebuilds a credential from a stored record: the id from the record id, the certificate
		// from the record data and the trust level from the "trustLevel" metadata property.
		ks.setRecordCredentialExtractor(r -> new X509TrustAwareCredentialImpl(r.getId(), r.getData(),
				TrustLevel.valueOf(r.getMetadata().getProperty("trustLevel"))));
		ks.setCredentialIdExtractor(X509TrustAwareCredential::getEntityId);
		ks.setCredentialCertificateExtractor(X509TrustAwareCredential::getEntityCertificate);
		ks.init();
		return ks;
	}

	@Test
	public void addedCredentialsOutliveTheKeystoreAndRemovedOnesAreGone() throws Exception {
		KeyPair keys = TestCerts.keyPair("RSA");
		X509Certificate alice = TestCerts.selfSigned("CN=alice", keys);
		X509Certificate bob = TestCerts.selfSigned("CN=bob", keys);
		File root = new File(tmp.getRoot(), "trusted");
		// The first keystore only writes; everything asserted afterwards comes from a second
		// keystore reading the same root.
		TrustedX509CertsStorageBasedKeystore<X509TrustAwareCredential> first = keystore(root);
		first.addCredential(new X509TrustAwareCredentialImpl("alice", alice, keys.getPrivate(), TrustLevel.OWN_TRUST));
		first.addCredential(new X509TrustAwareCredentialImpl("bob", bob, TrustLevel.DEFAULT_TRUST));

		TrustedX509CertsStorageBasedKeystore<X509TrustAwareCredential> second = keystore(root);
		assertEquals(2, second.getAllCredentials().size());
		X509TrustAwareCredential loaded = second.queryKeys(new KeyQueryRequest("alice")).getCredential();
		assertEquals(alice, loaded.getEntityCertificate());
		assertEquals(TrustLevel.OWN_TRUST, loaded.getTrustLevel());
		// The private key passed in when adding "alice" does not come back after reload.
		assertNull("private key is not stored", loaded.getPrivateKey());
		assertEquals(TrustLevel.DEFAULT_TRUST, second.getAllCredentials().get("bob").getTrustLevel());

		assertSame(loaded, second.removeCredential("alice"));
		// A second removal of the same id finds nothing and returns null.
		assertNull(second.removeCredential("alice"));
		// No entity id is given, so removal must locate "bob" by certificate; the returned
		// credential still carries the stored id.
		X509TrustAwareCredential bobByCert = new X509TrustAwareCredentialImpl(null, bob, TrustLevel.DEFAULT_TRUST);
		assertEquals("bob", second.removeCredential(bobByCert).getEntityId());
		assertTrue(second.getAllCredentials().isEmpty());

		// A third keystore on the same root loads nothing, so removal deleted the stored records,
		// not only the in-memory entries.
		assertTrue(keystore(root).getAllCredentials().isEmpty());
	}
}
