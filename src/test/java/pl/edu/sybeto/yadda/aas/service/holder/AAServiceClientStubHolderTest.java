/*
 * Tests how holders hand out service clients by issuer name or URL. SERVICE answers Permit only
 * when the request's internal-call header is TRUE, so the decision shows whether the call passed
 * through the internal-call marking. One test covers the local instance registered under the
 * configured issuer name, overriding via registerService, and the predefined holder. The other
 * exports SERVICE over HTTP on a loopback server and resolves a URL to a working, cached remote
 * stub.
 */
package pl.edu.sybeto.yadda.aas.service.holder;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.xacml.ctx.DecisionType;
import org.opensaml.lite.xacml.ctx.DecisionType.DECISION;
import org.opensaml.lite.xacml.ctx.ResultType;
import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

import com.sun.net.httpserver.HttpServer;

import pl.edu.sybeto.yadda.aas.client.authn.req.SimpleAuthnRequestBuilder;
import pl.edu.sybeto.yadda.aas.proxy.InternalCallMarkerProxyFactory;
import pl.edu.sybeto.yadda.aas.utils.YaddaAASConfigurator;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateResponse;
import pl.edu.sybeto.yadda.service2.aas.IAAService;

public class AAServiceClientStubHolderTest {

	/**
	 * Boolean.TRUE.equals treats a missing header as unmarked instead of failing on null.
	 */
	private static final IAAService SERVICE = request -> new AuthenticateResponse(new ResultType(new DecisionType(
			Boolean.TRUE.equals(request.getHeader(InternalCallMarkerProxyFactory.INTERNAL_CALL_HEADER)) ? DECISION.Permit
					: DECISION.Deny), null), new AssertionImpl());

	@Test
	public void localInstanceMarksRequestsAsInternalAndRegisterServiceOverrides() {
		YaddaAASConfigurator config = new YaddaAASConfigurator();
		// The issuer name set here is the key under which the local instance is found.
		config.setFeature("conf.issuer.name", "local-aa");
		AAServiceClientStubHolder holder = new AAServiceClientStubHolder();
		holder.setSystemConfig(config);
		holder.setLocalServiceInstance(SERVICE);
		// init runs after the setters, since it reads the config and the local service.
		holder.init();
		IAAService local = holder.getLocalInstance("local-aa");
		// Permit proves the local instance added the internal-call header before reaching SERVICE.
		assertEquals(DECISION.Permit, decision(local.authenticate(new SimpleAuthnRequestBuilder().buildAuthnRequest(null))));
		assertSame(local, holder.getInstance("local-aa"));
		// A name other than the issuer has no local instance.
		assertNull(holder.getLocalInstance("http://127.0.0.1:1/aa"));

		// After registration, getInstance for that name returns the raw SERVICE instead of the
		// wrapped local one.
		holder.registerService("local-aa", SERVICE);
		assertSame(SERVICE, holder.getInstance("local-aa"));
		// The predefined holder returns its single service for any name.
		PredefinedAAServiceClientStubHolder predefined = new PredefinedAAServiceClientStubHolder();
		predefined.setAaService(SERVICE);
		assertSame(SERVICE, predefined.getInstance("any"));
		assertSame(SERVICE, predefined.getLocalInstance("other"));
	}

	@Test
	public void getInstanceCallsServiceExportedOverHttp() throws Exception {
		SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
		exporter.setServiceInterface(IAAService.class);
		exporter.setService(SERVICE);
		// Completes the exporter's setup before the server routes requests to it.
		exporter.afterPropertiesSet();
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/aa", exporter);
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/aa";
			AAServiceClientStubHolder holder = new AAServiceClientStubHolder();
			// No config and no local service, so the URL can only resolve to a remote stub.
			holder.init();
			IAAService stub = holder.getInstance(url);
			AuthenticateResponse response = stub.authenticate(new SimpleAuthnRequestBuilder().buildAuthnRequest(null));
			// Deny shows the HTTP path does not add the internal-call header.
			assertEquals(DECISION.Deny, decision(response));
			assertTrue(response.getSAMLObject() instanceof Assertion);
			// The stub is cached per URL.
			assertSame(stub, holder.getInstance(url));
		} finally {
			// Runs in finally, so the port is released even when an assertion fails.
			server.stop(0);
		}
	}

	private static DECISION decision(AuthenticateResponse response) {
		return response.getResult().getDecision().getDecision();
	}
}
