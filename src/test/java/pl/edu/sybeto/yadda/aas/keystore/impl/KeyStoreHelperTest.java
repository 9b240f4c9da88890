/*
 * Checks the two static readers of KeyStoreHelper. One reads a private key from a JKS file by
 * alias and passwords, the other reads a certificate from a PEM file. Both return null rather than
 * throwing when the file does not exist.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.testutil.TestCerts;

public class KeyStoreHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsPrivateKeyFromKeystoreAndCertificateFromPem() throws Exception {
		KeyPair keys = TestCerts.keyPair("RSA");
		X509Certificate cert = TestCerts.selfSigned("CN=helper", keys);
		File ks = TestCerts.writeKeyStore(tmp.newFile("ks.jks"), "storepass", "me", "keypass", keys, cert);
		File pem = TestCerts.writePem(tmp.newFile("me.pem"), cert);

		assertEquals(keys.getPrivate(),
				KeyStoreHelper.readPrivateKey(ks.getPath(), "JKS", "SUN", "storepass", "me", "keypass"));
		assertEquals(cert, KeyStoreHelper.readCertificate(pem.getPath()));
	}

	@Test
	public void missingFilesGiveNull() {
		assertNull(KeyStoreHelper.readPrivateKey(new File(tmp.getRoot(), "none").getPath(), "JKS", "SUN", "s", "me", "k"));
		// This overload takes a File, while the earlier call passed a path string.
		assertNull(KeyStoreHelper.readCertificate(new File(tmp.getRoot(), "none.pem")));
	}
}
