/*
 * Tests a process-manager proxy that asks a backend authorizer before every call. Permitted calls
 * reach a stub service that records requests and returns preset responses. The run request is
 * rebuilt with the caller's security objects and a session id taken from them. The static
 * authorizers and the refusal check are shared with the process service test: a deny, an
 * authorizer error, and a permit with an unknown obligation must all stop the call.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import static org.junit.Assert.*;

import java.io.Serializable;
import java.util.*;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.xacml.policy.ObligationType;

import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.IBackendAuthorizer;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service2.process.IProcessManagerService;
import pl.edu.sybeto.yadda.service2.process.protocol.*;

public class SecuredProcessManagerServiceTest {

	/**
	 * The same instance is compared by identity in assertRefused, to show an authorizer error is
	 * returned unchanged.
	 */
	static final YaddaError FAILURE = new YaddaError("ERROR_AA", "down");

	/** Deny, error, permit with an obligation nobody understands. */
	static final List<IBackendAuthorizer> REFUSING = List.of(
			r -> new YaddaObligationsAwareResult<Boolean>(false, null),
			r -> new YaddaObligationsAwareResult<Boolean>(false, FAILURE, null),
			r -> new YaddaObligationsAwareResult<Boolean>(true, List.of(new ObligationType("urn:x"))));

	/** Permits managing the process manager to the given security objects. */
	static IBackendAuthorizer permitting(SAMLObject[] objects) {
		// Asserts inside the authorizer, so a wrong action, resource or security objects fails the
		// test at the moment of the check. A null array expects requests that carry no objects.
		return r -> {
			assertEquals("manage process-manager", r.getAction() + " " + r.getResource());
			assertArrayEquals(objects, r.getSecurityObjects());
			return new YaddaObligationsAwareResult<Boolean>(true, null);
		};
	}

	static void assertRefused(IBackendAuthorizer authorizer, GenericResponse<?> response) {
		// Only the error-returning authorizer expects its own error back; a plain deny or an
		// unknown obligation expects ERROR_AUTH.
		if (authorizer == REFUSING.get(1)) {
			assertSame(FAILURE, response.getError());
		} else {
			assertEquals("ERROR_AUTH", response.getError().getCode());
		}
	}

	private final List<GenericRequest> calls = new ArrayList<GenericRequest>();
	/**
	 * One distinct response per service method (run, feed, cancel, check), so the list comparison
	 * at 479 shows each call was routed to the right method.
	 */
	private final ProcessResponse[] ok = { new ProcessResponse(null), new ProcessResponse(null), new ProcessResponse(null), new ProcessResponse(null) };
	private final ProcessContextValueResponse okValue = new ProcessContextValueResponse(null);
	/**
	 * The caller supplies its own SESSION_ID, which the proxy must not forward. Map.of is
	 * immutable, so the forwarded map at 485 is a different map.
	 */
	private final Map<String, Serializable> callerMap = Map.of("k", "v", "SESSION_ID", "forged");

	private ProcessResponse answer(int i, GenericRequest r) {
		calls.add(r);
		return ok[i];
	}

	private SecuredProcessManagerService secured(IBackendAuthorizer authorizer) {
		SecuredProcessManagerService s = new SecuredProcessManagerService();
		s.setAuthorizer(authorizer);
		s.setService(new IProcessManagerService() {
			public <I> ProcessResponse runProcess(RunProcessRequest<I> r) { return answer(0, r); }
			public <I> ProcessResponse feedProcess(FeedProcessRequest<I> r) { return answer(1, r); }
			public ProcessResponse cancelProcess(ProcessRequest r) { return answer(2, r); }
			public ProcessResponse checkProcessStatus(ProcessRequest r) { return answer(3, r); }
			public ProcessContextValueResponse retrieveProcessContextValue(ProcessContextValueRequest r) { calls.add(r); return okValue; }
			public ListProcessesResponse listProcesses() { return null; }
			public ListProcessorsResponse listProcessors() { return null; }
			public GetFeaturesResponse getFeatures(GetFeaturesRequest r) { return null; }
			public GetVersionResponse getVersionResponse(GenericRequest r) { return null; }
		});
		return s;
	}

	@Test
	public void permittedCallsReachServiceAndRunCarriesAssertionsAndSessionId() {
		AssertionImpl assertion = new AssertionImpl();
		SAMLObject[] objects = { assertion };
		SecuredProcessManagerService s = secured(permitting(objects));
		RunProcessRequest<String> run = new RunProcessRequest<String>("proc", new String[] { "t" }, callerMap, "data");
		FeedProcessRequest<String> feed = new FeedProcessRequest<String>();
		ProcessRequest cancel = new ProcessRequest();
		ProcessRequest check = new ProcessRequest();
		ProcessContextValueRequest value = new ProcessContextValueRequest();
		for (GenericRequest r : List.of(run, feed, cancel, check, value)) {
			// Puts the same security objects on every request. The permitting authorizer checks
			// that each call hands them on.
			new HeaderFieldBasedSecurityRequestHandler().attach(r, objects);
		}

		assertEquals(List.of(ok[0], ok[1], ok[2], ok[3], okValue), List.of(s.runProcess(run), s.feedProcess(feed),
				s.cancelProcess(cancel), s.checkProcessStatus(check), s.retrieveProcessContextValue(value)));

		// Feed, cancel, check and value requests reach the service as the same instances. Only the
		// run request at index 0 is checked field by field.
		assertEquals(List.of(feed, cancel, check, value), calls.subList(1, 5));
		RunProcessRequest<?> sent = (RunProcessRequest<?>) calls.get(0);
		assertEquals("proc t data", sent.getProcessorId() + " " + sent.getTags()[0] + " " + sent.getData());
		assertEquals("v", sent.getMap().get("k"));
		// The forwarded map adds ASSERTIONS holding the request's security objects and replaces
		// SESSION_ID with the assertion's own id.
		assertArrayEquals(objects, (Object[]) sent.getMap().get("ASSERTIONS"));
		assertEquals(assertion.getID(), sent.getMap().get("SESSION_ID"));
	}

	@Test
	public void runWithoutAssertionDropsCallerSessionId() {
		// No security objects are attached, so the authorizer is built to expect null.
		secured(permitting(null)).runProcess(new RunProcessRequest<String>("p", null, callerMap, null));

		// HashMap is needed because Map.of rejects null values. Without an assertion, the forged
		// SESSION_ID is dropped and ASSERTIONS is null.
		Map<String, Serializable> expected = new HashMap<String, Serializable>(Map.of("k", "v"));
		expected.put("ASSERTIONS", null);
		assertEquals(expected, ((RunProcessRequest<?>) calls.get(0)).getMap());
	}

	@Test
	public void denyAuthorizerErrorOrUnknownObligationLeaveServiceUntouched() {
		// Each refusing authorizer gets its own proxy, and all five methods are tried against it.
		for (IBackendAuthorizer authorizer : REFUSING) {
			SecuredProcessManagerService s = secured(authorizer);
			assertRefused(authorizer, s.runProcess(new RunProcessRequest<String>("p", null, null, null)));
			assertRefused(authorizer, s.feedProcess(new FeedProcessRequest<String>()));
			assertRefused(authorizer, s.cancelProcess(new ProcessRequest()));
			assertRefused(authorizer, s.checkProcessStatus(new ProcessRequest()));
			assertRefused(authorizer, s.retrieveProcessContextValue(new ProcessContextValueRequest()));
		}
		// The shared call list stays empty across all fifteen refused calls.
		assertTrue(calls.isEmpty());
	}
}
