/*
 * Tests a process service proxy with the same authorization pattern as the process-manager test,
 * and reuses that test's authorizers and refusal check. Permitted calls hand the caller's request
 * objects unchanged to a stub service that records them. Refusals by deny, authorizer error or
 * unknown obligation keep every call away from the stub. Features add REQUIRES_AUTHORIZATION to
 * the stub's own.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import static org.junit.Assert.*;
import static pl.edu.sybeto.yadda.aas.proxy.SecuredProcessManagerServiceTest.REFUSING;
import static pl.edu.sybeto.yadda.aas.proxy.SecuredProcessManagerServiceTest.assertRefused;
import static pl.edu.sybeto.yadda.aas.proxy.SecuredProcessManagerServiceTest.permitting;

import java.util.*;

import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;

import pl.edu.sybeto.yadda.aas.client.backend.IBackendAuthorizer;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service3.process.ProcessService;
import pl.edu.sybeto.yadda.service3.process.protocol.*;

public class SecuredProcessServiceTest {

	private final List<GenericRequest> calls = new ArrayList<GenericRequest>();
	/**
	 * One response per start, feed and interrupt, so the comparison at 573 shows each call went to
	 * its matching stub method.
	 */
	private final ProcessResponse[] ok = { new ProcessResponse("p", null), new ProcessResponse("p", null), new ProcessResponse("p", null) };
	private final ProcessStatsResponse stats = new ProcessStatsResponse("p", null);
	private final ListProcessesResponse list = new ListProcessesResponse(null);

	private ProcessResponse answer(int i, GenericRequest r) {
		calls.add(r);
		return ok[i];
	}

	private SecuredProcessService secured(IBackendAuthorizer authorizer) {
		SecuredProcessService s = new SecuredProcessService();
		s.setAuthorizer(authorizer);
		// Stats and listing also record their requests, so the call list covers all five secured
		// methods.
		s.setSecuredProcessService(new ProcessService() {
			public GetVersionResponse getVersionResponse(GenericRequest r) { return null; }
			public GetFeaturesResponse getFeatures(GetFeaturesRequest r) { return new GetFeaturesResponse(new HashSet<String>(Set.of("F"))); }
			public ProcessResponse start(StartProcessRequest r) { return answer(0, r); }
			public <I> ProcessResponse feed(FeedProcessRequest<I> r) { return answer(1, r); }
			public ProcessResponse interrupt(ProcessRequest r) { return answer(2, r); }
			public ProcessStatsResponse getStats(ProcessStatsRequest r) { calls.add(r); return stats; }
			public ListProcessesResponse listRunningProcesses(GenericRequest r) { calls.add(r); return list; }
		});
		return s;
	}

	@Test
	public void permittedCallsReachServiceAndFeaturesRequireAuthorization() {
		SAMLObject[] objects = { new AssertionImpl() };
		SecuredProcessService s = secured(permitting(objects));
		StartProcessRequest start = new StartProcessRequest("p");
		FeedProcessRequest<String> feed = new FeedProcessRequest<String>("p");
		ProcessRequest interrupt = new ProcessRequest("p");
		ProcessStatsRequest stat = new ProcessStatsRequest("p");
		GenericRequest listing = new GenericRequest();
		List<GenericRequest> requests = List.of(start, feed, interrupt, stat, listing);
		for (GenericRequest r : requests) {
			// The permitting authorizer expects these exact objects on every check, including the
			// plain listing request.
			new HeaderFieldBasedSecurityRequestHandler().attach(r, objects);
		}

		assertEquals(List.of(ok[0], ok[1], ok[2], stats, list), List.of(s.start(start), s.feed(feed),
				s.interrupt(interrupt), s.getStats(stat), s.listRunningProcesses(listing)));

		// Unlike runProcess in the manager test, every request is forwarded as the same instance,
		// in call order.
		assertEquals(requests, calls);
		// The stub's "F" is kept and REQUIRES_AUTHORIZATION is added.
		assertEquals(Set.of("F", "REQUIRES_AUTHORIZATION"),
				s.getFeatures(new GetFeaturesRequest()).getFeatures());
	}

	@Test
	public void denyAuthorizerErrorOrUnknownObligationLeaveServiceUntouched() {
		// Each refusing authorizer must block all five methods, with the outcome checked by the
		// shared assertRefused.
		for (IBackendAuthorizer authorizer : REFUSING) {
			SecuredProcessService s = secured(authorizer);
			assertRefused(authorizer, s.start(new StartProcessRequest("p")));
			assertRefused(authorizer, s.feed(new FeedProcessRequest<String>("p")));
			assertRefused(authorizer, s.interrupt(new ProcessRequest("p")));
			assertRefused(authorizer, s.getStats(new ProcessStatsRequest("p")));
			assertRefused(authorizer, s.listRunningProcesses(new GenericRequest()));
		}
		// No refused call reaches the stub.
		assertTrue(calls.isEmpty());
	}
}
