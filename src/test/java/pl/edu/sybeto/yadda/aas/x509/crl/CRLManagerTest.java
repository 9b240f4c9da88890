/*
 * Runs both CRL managers against a local HTTP server that serves one CA-signed CRL and counts
 * every request it handles. Each test builds a certificate whose distribution-point extension
 * names the server URL. It then asks a manager for that certificate's CRL collection and checks
 * both the result and the download count. The shared AtomicLong clock is each manager's date-time
 * provider, so setting it forward acts as time passing. Changing the volatile status switches the
 * server between serving the CRL and answering with an error.
 */
package pl.edu.sybeto.yadda.aas.x509.crl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyPair;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import pl.edu.sybeto.yadda.testutil.TestCerts;

@SuppressWarnings("deprecation")
public class CRLManagerTest {

	/**
	 * Milliseconds in one day: 24 * 60 * 60 * 1000.
	 */
	private static final long DAY = 86400000L;
	private static final String CA = "CN=CRL Test CA";
	/**
	 * Captured once per test instance so certificate validity and clock moves are measured from
	 * the same instant.
	 */
	private final long now = System.currentTimeMillis();
	private final AtomicLong clock = new AtomicLong(now);
	/**
	 * Counts failed requests as well as successful ones, so tests can tell a cache hit from a
	 * fresh fetch.
	 */
	private final AtomicInteger downloads = new AtomicInteger();
	/**
	 * Written by the test thread and read by the server's handler thread, hence volatile.
	 */
	private volatile int status = 200;
	private KeyPair caKeys;
	private X509CRL crl;
	private HttpServer server;
	private String url;

	@Before
	public void setUp() throws Exception {
		caKeys = TestCerts.keyPair("RSA");
		crl = TestCerts.crl(CA, caKeys, BigInteger.TEN);
		byte[] body = crl.getEncoded();
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			downloads.incrementAndGet();
			// A length of -1 tells HttpServer that no body follows, which is used for any non-200
			// status.
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			if (status == 200) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// the managers cache per URL in a static map: a fresh path each test
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + System.nanoTime() + ".crl";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Builds a holder certificate signed with the CA key and valid from one day before to one day
	 * after now. Each URL becomes a URI general name inside a single distribution point. With no
	 * URLs the extension is left out entirely.
	 */
	private X509Certificate cert(String... crlUrls) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(2));
		gen.setIssuerDN(new X500Principal(CA));
		gen.setSubjectDN(new X500Principal("CN=Holder"));
		gen.setNotBefore(new Date(now - DAY));
		gen.setNotAfter(new Date(now + DAY));
		gen.setPublicKey(TestCerts.keyPair("RSA").getPublic());
		gen.setSignatureAlgorithm("SHA1withRSA");
		if (crlUrls.length > 0) {
			GeneralName[] names = new GeneralName[crlUrls.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = new GeneralName(GeneralName.uniformResourceIdentifier, crlUrls[i]);
			}
			gen.addExtension(X509Extensions.CRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
					new DistributionPoint(new DistributionPointName(new GeneralNames(new DERSequence(names))), null, null) }));
		}
		return gen.generate(caKeys.getPrivate(), "BC");
	}

	/**
	 * Re-parses the same encoding through the SUN provider's CertificateFactory, so the Sun-based
	 * manager gets the certificate class that the provider it is configured with produces.
	 */
	private static X509Certificate sunMade(X509Certificate cert) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509", "SUN")
				.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
	}

	/**
	 * The clock provider is set before init so the manager reads the test clock from its first
	 * call.
	 */
	private BCBasedCRLManager bc() throws Exception {
		BCBasedCRLManager manager = new BCBasedCRLManager();
		manager.setDateTimeProvider(() -> new DateTime(clock.get()));
		manager.init();
		return manager;
	}

	private SunBasedCRLManager sun() throws Exception {
		SunBasedCRLManager manager = new SunBasedCRLManager();
		manager.setDateTimeProvider(() -> new DateTime(clock.get()));
		manager.setCertificateFactoryType("X.509");
		manager.setCertificateFactoryProv("SUN");
		manager.init();
		return manager;
	}

	private static Collection<CRL> crls(ICRLManager manager, X509Certificate cert) throws CRLException {
		return manager.getCRLCollection(Collections.singletonList(cert));
	}

	/**
	 * Trace: the first call downloads the CRL (count 1). The second call must return the very same
	 * CRL object with no new request. After the clock moves two days ahead, the cached entry is
	 * expected to have lapsed, so a third call fetches again (count 2).
	 */
	private void assertFetchedAndCachedUntilNextUpdate(ICRLManager manager, X509Certificate cert) throws Exception {
		Collection<CRL> first = crls(manager, cert);
		assertEquals(1, first.size());
		assertArrayEquals(crl.getEncoded(), ((X509CRL) first.iterator().next()).getEncoded());
		assertSame(first.iterator().next(), crls(manager, cert).iterator().next());
		assertEquals(1, downloads.get());
		clock.set(now + 2 * DAY);
		crls(manager, cert);
		assertEquals(2, downloads.get());
	}

	@Test
	public void bcManagerFetchesDistributionPointCrlAndCachesItUntilNextUpdate() throws Exception {
		assertFetchedAndCachedUntilNextUpdate(bc(), cert(url));
	}

	@Test
	public void sunManagerFetchesDistributionPointCrlAndCachesItUntilNextUpdate() throws Exception {
		assertFetchedAndCachedUntilNextUpdate(sun(), sunMade(cert(url)));
	}

	/**
	 * A certificate with no distribution point gives an empty collection. With a file: name listed
	 * before the HTTP URL, only the HTTP URL is fetched.
	 */
	@Test
	public void managersSkipNonHttpNamesAndCertificatesWithoutDistributionPoint() throws Exception {
		BCBasedCRLManager manager = bc();
		assertTrue(crls(manager, cert()).isEmpty());
		assertEquals(1, crls(manager, cert("file:/no/such.crl", url)).size());
		assertEquals(1, crls(sun(), sunMade(cert("file:/no/such.crl", url))).size());
		// One fetch by the BC manager plus one by the Sun manager gives 2, so each manager
		// downloaded once.
		assertEquals(2, downloads.get());
	}

	@Test(timeout = 60000)
	public void silentDistributionPointTimesOutWithCrlException() throws Exception {
		// The socket is bound with a backlog of 10 but never accepted or answered, so an HTTP
		// request connects and then waits for a reply. Each manager must give up on its own with a
		// CRLException; the 60-second JUnit timeout only bounds the test if neither does.
		try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
			String silentUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/" + System.nanoTime() + ".crl";
			for (ICRLManager manager : new ICRLManager[] { bc(), sun() }) {
				// The Sun manager gets the SUN-parsed copy, the BC manager the generated one.
				X509Certificate cert = manager instanceof SunBasedCRLManager ? sunMade(cert(silentUrl)) : cert(silentUrl);
				try {
					crls(manager, cert);
					fail("expected CRLException from " + manager);
				} catch (CRLException expected) {
				}
			}
		}
	}

	/**
	 * Each manager makes two requests, a 404 and then a success, giving four in all. Because the
	 * retry after the failure downloads again and succeeds, the failure must not have been cached.
	 */
	@Test
	public void failedDownloadThrowsCrlExceptionAndIsNotCached() throws Exception {
		for (ICRLManager manager : new ICRLManager[] { bc(), sun() }) {
			X509Certificate cert = manager instanceof SunBasedCRLManager ? sunMade(cert(url)) : cert(url);
			// Set before the call, so the handler answers this request with 404 and no body.
			status = 404;
			try {
				crls(manager, cert);
				fail("expected CRLException from " + manager);
			} catch (CRLException expected) {
			}
			status = 200;
			assertEquals(1, crls(manager, cert).size());
		}
		assertEquals(4, downloads.get());
	}
}
