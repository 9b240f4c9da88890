/*
 * Checks that the file-based internal keystore loads its private key from a JKS file and its
 * certificate from a separate PEM file. It exposes a full credential and public-only copies. With
 * the change monitor on, it picks up a replaced PEM without losing the key. keystore wires the
 * collaborators and locations and calls init only after every setter; destroy runs in a finally
 * block so the monitor is stopped even when an assertion fails.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.x509.X509Credential;

import pl.edu.sybeto.yadda.aas.credential.builder.impl.TrustAwareCredentialBuilder;
import pl.edu.sybeto.yadda.aas.credential.cloner.impl.CredentialCloner;
import pl.edu.sybeto.yadda.aas.extractor.impl.CredentialIdExtractor;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.testutil.TestCerts;

public class InternalFileBasedKeystoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private InternalFileBasedKeystore<Credential> keystore(File ks, File pem, boolean monitor) {
		InternalFileBasedKeystore<Credential> store = new InternalFileBasedKeystore<Credential>();
		store.setX509TrustAwareCredentialBuilder(new TrustAwareCredentialBuilder());
		store.setX509CredentialCloner(new CredentialCloner());
		store.setCredentialIdExtractor(new CredentialIdExtractor());
		store.setLocalKeystoreLocation(ks.getPath());
		store.setLocalKeystoreType("JKS");
		store.setLocalKeystoreProvider("SUN");
		store.setLocalKeystorePassword("storepass");
		store.setLocalKeystorePrivKeyAlias("me");
		store.setLocalKeystorePrivKeyPassword("keypass");
		store.setCertPEMFileLocation(pem.getPath());
		store.setEnableFileChangesMonitor(monitor);
		// A one-second interval keeps the polling wait below short.
		store.setCheckIntervalSecs(1);
		// init comes last because it reads the locations and passwords set above.
		store.init();
		return store;
	}

	private static X509Certificate cert(Credential c) {
		return ((X509Credential) c).getEntityCertificate();
	}

	@Test
	public void readsOwnCredentialAndNoticesReplacedCertificate() throws Exception {
		KeyPair keys = TestCerts.keyPair("RSA");
		X509Certificate first = TestCerts.selfSigned("CN=first", keys);
		File ks = TestCerts.writeKeyStore(tmp.newFile("ks.jks"), "storepass", "me", "keypass", keys, first);
		File pem = TestCerts.writePem(tmp.newFile("me.pem"), first);
		InternalFileBasedKeystore<Credential> store = keystore(ks, pem, true);
		try {
			Credential cred = store.getInternalSigningCredential();
			assertEquals(keys.getPrivate(), cred.getPrivateKey());
			assertEquals(first, cert(cred));
			Credential pub = store.getInternalEncryptionCredentialNoPrivKey();
			assertNull(pub.getPrivateKey());
			// The public-only credential is also what queryKeys returns under
			// STORED_LOCAL_CREDENTIAL_ALIAS.
			assertEquals(pub, store.queryKeys(new KeyQueryRequest(InternalFileBasedKeystore.STORED_LOCAL_CREDENTIAL_ALIAS)).getCredential());

			// The same key pair is used with a new subject, so only the certificate changes and
			// the private key must stay identical after reload.
			X509Certificate second = TestCerts.selfSigned("CN=second", keys);
			long stamp = pem.lastModified();
			TestCerts.writePem(pem, second);
			// The modification time is moved 2 seconds past its earlier value so the file's
			// timestamp differs from the one seen at load time, even if the rewrite happens within
			// the same second.
			pem.setLastModified(stamp + 2000);
			// Polls every 100 ms for up to 10 seconds; if no reload happens, the assertion after
			// the loop reports it.
			long end = System.currentTimeMillis() + 10000;
			while (!second.equals(cert(store.getInternalSigningCredential())) && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			assertEquals(second, cert(store.getInternalSigningCredential()));
			assertEquals(second, cert(store.getInternalSigningCredentialNoPrivKey()));
			assertEquals(keys.getPrivate(), store.getInternalSigningCredential().getPrivateKey());
		} finally {
			store.destroy();
		}
	}

	@Test
	public void unreadableFilesLeaveTheStoreEmpty() throws Exception {
		// Files from newFile are empty, so neither is a valid keystore or PEM; init must not
		// throw, and the store ends up with no signing credential and no entries.
		InternalFileBasedKeystore<Credential> store = keystore(tmp.newFile("ks.jks"), tmp.newFile("me.pem"), false);
		assertNull(store.getInternalSigningCredential());
		assertTrue(store.getAllCredentials().isEmpty());
	}
}
