/*
 * Checks a proxy factory that reacts when a wrapped service reports WARN_ASSERTION_OUTDATED for
 * the assertion attached to a request. It asks the refresher for a new assertion, puts it into the
 * request and the holder, fires an AssertionRefreshedSecurityEvent and repeats the call. The
 * shared fixtures are: held, which maps assertion id to assertion and starts with stale; a
 * refresher that returns fresh for stale and null for anything else; and lists that record events
 * and the assertion each service call received. Each fake service reads its assertion back through
 * HANDLER.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;

import pl.edu.sybeto.yadda.aas.client.authn.GenericServiceAuthenticatorTest;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.event.AssertionRefreshedSecurityEvent;
import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.aas.AAError;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateRequest;
import pl.edu.sybeto.yadda.service2.aas.AuthenticateResponse;
import pl.edu.sybeto.yadda.service2.aas.IAAService;

public class AssertionHolderBasedAssertionRefresherProxyFactoryTest {

	/**
	 * A service type outside the authentication API, used to show that the factory also handles
	 * plain GenericResponse results.
	 */
	public interface Service {
		GenericResponse<String> call(GenericRequest request);
	}

	private static final HeaderFieldBasedSecurityRequestHandler HANDLER = new HeaderFieldBasedSecurityRequestHandler();
	private final Assertion stale = new AssertionImpl();
	private final Assertion fresh = new AssertionImpl();
	/**
	 * A mutable copy, because the holder removes and adds entries during refresh.
	 */
	private final Map<String, Assertion> held = new HashMap<String, Assertion>(Collections.singletonMap(stale.getID(), stale));
	private final List<AssertionRefreshedSecurityEvent> events = new ArrayList<AssertionRefreshedSecurityEvent>();
	private final List<SAMLObject> calls = new ArrayList<SAMLObject>();
	private final AssertionHolderBasedAssertionRefresherProxyFactory factory = new AssertionHolderBasedAssertionRefresherProxyFactory();

	{
		factory.setRefreshableAssertionHolder(GenericServiceAuthenticatorTest.holder(held));
		// Returning null means the assertion cannot be refreshed.
		factory.setRefresher(assertion -> assertion == stale ? fresh : null);
		factory.setEventListener(events::add);
	}

	@Test
	public void outdatedAssertionIsRefreshedReplacedAndCallRepeated() {
		ComplexProxyFactory chain = new ComplexProxyFactory();
		// The refresher factory is combined in a chain behind InternalCallMarkerProxyFactory and
		// must still refresh.
		chain.setProxyFactories(Arrays.asList(new InternalCallMarkerProxyFactory(), factory));
		IAAService proxy = (IAAService) chain.newInstance((IAAService) request -> {
			SAMLObject sent = HANDLER.extract(request)[0];
			calls.add(sent);
			AuthenticateResponse response = new AuthenticateResponse(null, null);
			// Any assertion other than fresh is reported outdated, with its id in the error so the
			// proxy knows which assertion to replace.
			if (sent != fresh) {
				response.getErrors().add(new AAError("WARN_ASSERTION_OUTDATED", "outdated", ((Assertion) sent).getID(), null));
			}
			return response;
		});
		AuthenticateRequest request = request(stale);
		assertTrue(proxy.authenticate(request).getErrors().isEmpty());
		// Trace: the call with stale gets the outdated error, the refresher gives fresh, the call
		// is repeated with fresh and succeeds, so exactly two calls are recorded.
		assertEquals(Arrays.asList(stale, fresh), calls);
		// The caller's own request object now carries fresh, not a copy.
		assertSame(fresh, HANDLER.extract(request)[0]);
		// The holder drops the stale entry and stores fresh under its own id.
		assertEquals(Collections.singletonMap(fresh.getID(), fresh), held);
		assertEquals(1, events.size());
		assertSame(stale, events.get(0).getOldAssertion());
		assertSame(fresh, events.get(0).getRefreshedAssertion());

		Assertion unrefreshable = new AssertionImpl();
		// The refresher returns null for this assertion, so the error reaches the caller, no
		// repeat call is made and no event is fired.
		assertEquals(1, proxy.authenticate(request(unrefreshable)).getErrors().size());
		assertEquals(Arrays.asList(stale, fresh, unrefreshable), calls);
		assertEquals(1, events.size());
	}

	@Test
	public void genericResponseErrorDrivesRefreshOtherResponsesPassThrough() {
		Service proxy = (Service) factory.newInstance((Service) request -> {
			SAMLObject sent = HANDLER.extract(request)[0];
			calls.add(sent);
			// For a GenericResponse the code and data of its single error drive the refresh: stale
			// is reported outdated, fresh gets an unrelated code.
			YaddaError error = new YaddaError(sent == stale ? "WARN_ASSERTION_OUTDATED" : "OTHER", "");
			error.setData(new String[] { ((Assertion) sent).getID() });
			return new GenericResponse<String>(error);
		});
		// The caller receives the repeated call's response, whose error is the unrelated one.
		assertEquals("OTHER", proxy.call(request(stale)).getError().getCode());
		assertEquals(Arrays.asList(stale, fresh), calls);
		assertEquals(Collections.singletonMap(fresh.getID(), fresh), held);

		GenericResponse<String> other = proxy.call(request(fresh));
		assertEquals(Arrays.asList(stale, fresh, fresh), calls);
		// An error that is not WARN_ASSERTION_OUTDATED passes through unchanged and triggers no
		// repeat, so only one more call is recorded.
		assertEquals(fresh.getID(), ((String[]) other.getError().getData())[0]);
	}

	@Test
	public void serviceExceptionReachesCallerUnchangedOnFirstAndRepeatedCall() {
		IllegalStateException failure = new IllegalStateException("down");
		Service proxy = (Service) factory.newInstance((Service) request -> {
			SAMLObject sent = HANDLER.extract(request)[0];
			if (sent == fresh) {
				throw failure;
			}
			YaddaError error = new YaddaError("WARN_ASSERTION_OUTDATED", "");
			// Here the data is a bare id string rather than an array, and the proxy still
			// recognises the outdated assertion.
			error.setData(stale.getID());
			return new GenericResponse<String>(error);
		});
		// The stale call is refreshed and the repeated call with fresh throws; the caller gets
		// that same exception instance, not a wrapper.
		assertSame(failure, assertThrows(IllegalStateException.class, () -> proxy.call(request(stale))));
		// A first call that throws also passes the exception through unchanged.
		assertSame(failure, assertThrows(IllegalStateException.class, () -> proxy.call(request(fresh))));
	}

	private static AuthenticateRequest request(Assertion assertion) {
		AuthenticateRequest request = new AuthenticateRequest(null);
		// attach puts the assertion into the request header, where HANDLER.extract and the proxy
		// read it.
		HANDLER.attach(request, new SAMLObject[] { assertion });
		return request;
	}
}
