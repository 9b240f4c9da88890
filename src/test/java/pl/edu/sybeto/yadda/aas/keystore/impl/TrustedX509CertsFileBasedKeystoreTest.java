/*
 * Checks that the directory-based trusted keystore loads certificates from a whole directory tree.
 * It keys each one by KeyStoreUtils.generateEntityId, gives it the global trust level and skips
 * files that hold no certificate. With a one-second check interval it follows files that are
 * added, rewritten and deleted. await polls getAllCredentials every 100 ms until the id set
 * matches or 10 seconds pass, then asserts, so a missed change fails with the actual set.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.ITrustAware;
import org.opensaml.lite.security.TrustLevel;
import org.opensaml.lite.security.x509.X509Credential;
import org.springframework.core.io.FileSystemResource;

import pl.edu.sybeto.yadda.aas.credential.builder.impl.TrustAwareCredentialBuilder;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreUtils;
import pl.edu.sybeto.yadda.testutil.TestCerts;

public class TrustedX509CertsFileBasedKeystoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Set<String> ids(X509Certificate... certs) {
		Set<String> ids = new HashSet<String>();
		for (X509Certificate c : certs) {
			ids.add(KeyStoreUtils.generateEntityId(c));
		}
		return ids;
	}

	private static void await(TrustedX509CertsFileBasedKeystore<Credential> ks, Set<String> expected)
			throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!expected.equals(ks.getAllCredentials().keySet()) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		assertEquals(expected, ks.getAllCredentials().keySet());
	}

	@Test
	public void loadsCertificateTreeAndFollowsAddedRewrittenAndDeletedFiles() throws Exception {
		KeyPair keys = TestCerts.keyPair("RSA");
		X509Certificate top = TestCerts.selfSigned("CN=top", keys);
		X509Certificate nested = TestCerts.selfSigned("CN=nested", keys);
		X509Certificate added = TestCerts.selfSigned("CN=added", keys);
		X509Certificate replaced = TestCerts.selfSigned("CN=replaced", keys);
		File dir = tmp.newFolder("certs");
		File topFile = TestCerts.writePem(new File(dir, "top.pem"), top);
		// Two levels deep and with a .crt name, so loading must recurse into subdirectories and
		// accept more than one extension.
		TestCerts.writePem(new File(tmp.newFolder("certs", "a", "b"), "nested.crt"), nested);
		// A non-certificate file must neither appear as a credential nor stop the other files from
		// loading.
		Files.write(new File(dir, "readme.txt").toPath(), Arrays.asList("not a certificate"));

		TrustedX509CertsFileBasedKeystore<Credential> ks = new TrustedX509CertsFileBasedKeystore<Credential>();
		ks.setCertDirLocation(new FileSystemResource(dir));
		ks.setGlobalTrustLevel(TrustLevel.OWN_TRUST);
		ks.setCredentialBuilder(new TrustAwareCredentialBuilder());
		ks.setCheckIntervalSecs(1);
		ks.init();
		try {
			assertEquals(ids(top, nested), ks.getAllCredentials().keySet());
			Credential cred = ks.queryKeys(new KeyQueryRequest(KeyStoreUtils.generateEntityId(nested))).getCredential();
			assertEquals(nested, ((X509Credential) cred).getEntityCertificate());
			// The trust level comes from setGlobalTrustLevel, not from the certificate.
			assertEquals(TrustLevel.OWN_TRUST, ((ITrustAware) cred).getTrustLevel());
			assertNull(ks.queryKeys(new KeyQueryRequest("unknown")).getCredential());

			// Added into an existing subdirectory after init, so only the monitor can discover it.
			TestCerts.writePem(new File(dir, "a/added.pem"), added);
			await(ks, ids(top, nested, added));
			// Rewriting the same file replaces its entry: the id of "top" goes and the id of
			// "replaced" appears.
			TestCerts.writePem(topFile, replaced);
			await(ks, ids(replaced, nested, added));
			// Deleting the file removes its credential while the others stay.
			topFile.delete();
			await(ks, ids(nested, added));
		} finally {
			ks.destroy();
		}
	}
}
