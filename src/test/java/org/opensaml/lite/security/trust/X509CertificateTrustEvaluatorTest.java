/*
 * Tests X509CertificateTrustEvaluator against a throwaway self-signed CA built in setUp. Each
 * evaluator reads the time from the mutable clock field, so a test can move the validation instant
 * without waiting. Each evaluator also takes a CRL manager lambda or null. The tests cover chain
 * trust and expiry, revocation through a CRL, and a trusted certificate that is not a CA.
 */
package org.opensaml.lite.security.trust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;

import pl.edu.sybeto.yadda.aas.x509.crl.ICRLManager;
import pl.edu.sybeto.yadda.testutil.TestCerts;

/**
 * Silences warnings from the deprecated BouncyCastle certificate generator and extension classes.
 */
@SuppressWarnings("deprecation")
public class X509CertificateTrustEvaluatorTest {

	private static final long DAY = 86400000L;
	private static final String CA = "CN=Test CA";
	/**
	 * Fixed reference instant: every certificate date is an offset from it, while the clock starts
	 * here and tests may move it.
	 */
	private final long now = System.currentTimeMillis();
	private final AtomicLong clock = new AtomicLong(now);
	private KeyPair caKeys;
	private List<X509Certificate> trusted;

	@Before
	public void setUp() throws Exception {
		caKeys = TestCerts.keyPair("RSA");
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.ONE);
		gen.setIssuerDN(new X500Principal(CA));
		gen.setSubjectDN(new X500Principal(CA));
		// Valid from one day back to 365 days ahead, so the CA is still valid after a test moves
		// the clock two days forward.
		gen.setNotBefore(new Date(now - DAY));
		gen.setNotAfter(new Date(now + 365 * DAY));
		gen.setPublicKey(caKeys.getPublic());
		gen.setSignatureAlgorithm("SHA1withRSA");
		// Critical basicConstraints with cA true marks this certificate as a CA, so it can anchor
		// leaves it signed.
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
		trusted = Collections.singletonList(gen.generate(caKeys.getPrivate(), "BC"));
	}

	private X509CertificateTrustEvaluator<X509Certificate> evaluator(ICRLManager crlManager) throws Exception {
		X509CertificateTrustEvaluator<X509Certificate> evaluator = new X509CertificateTrustEvaluator<X509Certificate>();
		// The clock is read on every call, so a later clock.set changes the time the evaluator
		// checks against.
		evaluator.setDateTimeProvider(() -> new DateTime(clock.get()));
		evaluator.setCredentialCertificateExtractor(c -> c);
		evaluator.setCredentialIdExtractor(c -> c.getSubjectX500Principal().getName());
		evaluator.setCrlManager(crlManager);
		evaluator.init();
		return evaluator;
	}

	/**
	 * Each leaf gets a fresh key pair and is valid from one day before now to one day after.
	 */
	private X509Certificate leaf(String subject, String issuer, KeyPair issuerKeys) throws Exception {
		return TestCerts.certificate(subject, TestCerts.keyPair("RSA"), issuer, issuerKeys, new Date(now - DAY),
				new Date(now + DAY));
	}

	@Test
	public void trustsCertificateOfTrustedCaOnlyWhileValidAtProviderTime() throws Exception {
		X509CertificateTrustEvaluator<X509Certificate> evaluator = evaluator(null);
		X509Certificate cert = leaf("CN=Alice", CA, caKeys);
		assertTrue(evaluator.validate(cert, trusted));
		// Rejected because its issuer is not among the trusted certificates and its signing key is
		// unrelated to the CA's.
		assertFalse(evaluator.validate(leaf("CN=Bob", "CN=Other CA", TestCerts.keyPair("RSA")), trusted));
		// Two days on is past the leaf's one-day expiry but inside the CA's year, so only the
		// leaf's validity ends.
		clock.set(now + 2 * DAY);
		assertFalse(evaluator.validate(cert, trusted));
	}

	@Test
	public void revokedCertificateIsNotTrustedAndEmptyCrlListSkipsRevocation() throws Exception {
		X509Certificate revoked = leaf("CN=Revoked", CA, caKeys);
		X509Certificate sibling = leaf("CN=Sibling", CA, caKeys);
		// CRL signed by the CA that revokes the first leaf's serial number; the sibling's serial
		// is not listed.
		X509CRL crl = TestCerts.crl(CA, caKeys, revoked.getSerialNumber());

		X509CertificateTrustEvaluator<X509Certificate> evaluator = evaluator(certs -> Collections.singleton(crl));
		assertFalse(evaluator.validate(revoked, trusted));
		assertTrue(evaluator.validate(sibling, trusted));
		// With an empty CRL collection there is no revocation data, so the revoked certificate
		// passes.
		assertTrue(evaluator(certs -> Collections.emptySet()).validate(revoked, trusted));
	}

	@Test
	public void trustedNonCaCertificateMatchesOnlyItselfAndAnchorsNothing() throws Exception {
		KeyPair peerKeys = TestCerts.keyPair("RSA");
		X509Certificate peer = TestCerts.selfSigned("CN=Peer", peerKeys);
		List<X509Certificate> peerOnly = Collections.singletonList(peer);
		X509CertificateTrustEvaluator<X509Certificate> evaluator = evaluator(null);
		// A trusted self-signed certificate without CA constraints is accepted when it is itself
		// presented.
		assertTrue(evaluator.validate(peer, peerOnly));
		// A leaf signed by the peer is still rejected, because a non-CA certificate cannot act as
		// an issuer.
		assertFalse(evaluator.validate(leaf("CN=Carol", "CN=Peer", peerKeys), peerOnly));
	}
}
