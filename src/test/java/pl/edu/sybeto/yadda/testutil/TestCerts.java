/*
 * Test helpers that make key pairs, X.509 certificates and CRLs with BouncyCastle and write them
 * to PEM or JKS files. certificate is the core builder, and selfSigned calls it with the subject
 * as its own issuer. crl and writeKeyStore take keys and certificates made by the other helpers.
 * Signing goes through the BC provider registered when the class loads, and each certificate draws
 * its serial from one shared counter.
 */
package pl.edu.sybeto.yadda.testutil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMWriter;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

/**
 * Keys, certificates and keystore files made by tests.
 */
@SuppressWarnings("deprecation")
public final class TestCerts {

	/**
	 * Seeded with the current time and incremented for each certificate, so certificates made
	 * within one run get distinct serials.
	 */
	private static long serial = System.currentTimeMillis();

	static {
		// Registers the provider that the "BC" name in both generate calls looks up.
		Security.addProvider(new BouncyCastleProvider());
	}

	private TestCerts() {
	}

	public static KeyPair keyPair(String algorithm) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance(algorithm);
		// Keys are 1024 bits, so the algorithm passed in, such as RSA or DSA, must accept that
		// size.
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	/** A certificate for subject's key, signed by the issuer's key, valid from notBefore to notAfter. */
	public static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys,
			Date notBefore, Date notAfter) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(serial++));
		gen.setIssuerDN(new X500Principal(issuer));
		gen.setSubjectDN(new X500Principal(subject));
		gen.setNotBefore(notBefore);
		gen.setNotAfter(notAfter);
		gen.setPublicKey(subjectKeys.getPublic());
		// Derived from the issuer's key: for example, an RSA key gives SHA1withRSA and a DSA key
		// gives SHA1withDSA.
		gen.setSignatureAlgorithm("SHA1with" + issuerKeys.getPrivate().getAlgorithm());
		return gen.generate(issuerKeys.getPrivate(), "BC");
	}

	/** A self-signed certificate valid from a day ago for a year. */
	public static X509Certificate selfSigned(String subject, KeyPair keys) throws Exception {
		long now = System.currentTimeMillis();
		// 86400000 ms is one day. The L suffix keeps 365 * 86400000L in long arithmetic
		// (31,536,000,000), a value that would overflow an int.
		return certificate(subject, keys, subject, keys, new Date(now - 86400000L), new Date(now + 365 * 86400000L));
	}

	/** A CRL of the issuer, valid from a day ago for two days, revoking serial since a day ago. */
	public static X509CRL crl(String issuer, KeyPair issuerKeys, BigInteger serial) throws Exception {
		long now = System.currentTimeMillis();
		Date dayAgo = new Date(now - 86400000L);
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(new X500Principal(issuer));
		gen.setThisUpdate(dayAgo);
		gen.setNextUpdate(new Date(now + 86400000L));
		gen.setSignatureAlgorithm("SHA1with" + issuerKeys.getPrivate().getAlgorithm());
		// The parameter serial hides the static counter; here it is the revoked certificate's
		// number, with a revocation date one day back.
		gen.addCRLEntry(serial, dayAgo, CRLReason.keyCompromise);
		return gen.generate(issuerKeys.getPrivate(), "BC");
	}

	public static File writePem(File file, Object object) throws Exception {
		PEMWriter writer = new PEMWriter(new FileWriter(file));
		writer.writeObject(object);
		writer.close();
		return file;
	}

	/** A JKS keystore file holding keys' private key under alias. */
	public static File writeKeyStore(File file, String storePassword, String alias, String keyPassword, KeyPair keys,
			X509Certificate cert) throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		// Loading with a null stream creates an empty keystore, which setKeyEntry requires first.
		ks.load(null, null);
		ks.setKeyEntry(alias, keys.getPrivate(), keyPassword.toCharArray(), new Certificate[] { cert });
		OutputStream out = new FileOutputStream(file);
		ks.store(out, storePassword.toCharArray());
		out.close();
		return file;
	}
}
