/*
 * Tests a browser proxy over a stub browser that records what it receives. Counts and aggregates
 * go straight through. Paging over a relation with a LICENSE field swaps backend cookies for
 * single-use external cookies, while an unlicensed relation exposes the backend cookie. Structure
 * edits, data edits and control calls first ask the authorizer, whose answer is set by the permit
 * flag.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import static org.junit.Assert.*;

import java.io.Serializable;
import java.util.*;

import org.junit.Test;

import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.proxy.browse.ExternalStringBasedCookie;
import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service2.browse.*;
import pl.edu.sybeto.yadda.service2.browse.query.*;
import pl.edu.sybeto.yadda.service2.browse.relation.*;

public class SecuredBrowserTest {

	/**
	 * Backend cookie that carries the page number the stub will count from on the next fetch.
	 */
	static class Page implements Cookie {
		final int next;
		Page(int next) {
			this.next = next;
		}
	}

	private final List<Object> received = new ArrayList<Object>();
	private final List<String> asked = new ArrayList<String>();
	/**
	 * Switches the authorizer between deny (false) and permit.
	 */
	private boolean permit;
	private final CountResponse count = new CountResponse(null);

	/**
	 * Records the request and returns a cookie only while next is below 3. Select and aggregate
	 * start at 1, and each fetch adds 1 to the incoming cookie, so a relation yields pages 1 and 2
	 * and then a null cookie.
	 */
	private DataResponse page(Object request, int next) {
		received.add(request);
		DataResponse resp = new DataResponse(new Serializable[0][]);
		resp.setCookie(next < 3 ? new Page(next) : null);
		return resp;
	}

	private final IBrowser browser = new IBrowser() {
		public GetFeaturesResponse getFeatures(GetFeaturesRequest r) {
			return null;
		}
		public AggregationInfoResponse getAggregationInfo(AggregationInfoRequest r) {
			return new AggregationInfoResponse(new AggregatingView("v", new RelationInfo(new Field("l", Field.Type.LICENSE))));
		}
		public CountResponse count(CountRequest r) {
			received.add(r);
			return count;
		}
		public CountResponse aggregatedCount(AggregateCountRequest r) {
			received.add(r);
			return count;
		}
		public DataResponse select(SelectRequest r) {
			return page(r.getQuery(), 1);
		}
		public DataResponse aggregate(AggregateRequest r) {
			return page(r, 1);
		}
		public DataResponse fetch(FetchRequest r) {
			return page(r.getCookie(), ((Page) r.getCookie()).next + 1);
		}
		public EditStructureResponse editStructure(EditStructureRequest r) {
			received.add(r);
			return null;
		}
		public EditDataResponse editData(EditDataRequest r) {
			received.add(r);
			return null;
		}
		// "secured" has a LICENSE-typed field and "open" has only a string field; the cookie tests
		// depend on this difference.
		public RelationsInfoResponse getRelationsInfo(RelationsInfoRequest r) {
			return new RelationsInfoResponse(Map.of("secured", new RelationInfo(new Field("n", Field.Type.STRING),
					new Field("l", Field.Type.LICENSE)), "open", new RelationInfo(new Field("n", Field.Type.STRING))));
		}
		public ControlResponse control(ControlRequest r) {
			received.add(r);
			return null;
		}
	};

	private final SecuredBrowser secured = new SecuredBrowser();
	{
		secured.setBrowser(browser);
		// Records each check as resource:action and answers with the current permit value and no
		// obligations.
		secured.setAuthorizer(r -> {
			asked.add(r.getResource() + ":" + r.getAction());
			return new YaddaObligationsAwareResult<Boolean>(permit, null);
		});
	}

	private FetchRequest fetch(Cookie cookie) {
		FetchRequest req = new FetchRequest();
		req.setCookie(cookie);
		return req;
	}

	private Cookie select(String relation) {
		return secured.select(new SelectRequest(new SelectQuery(relation, new Selection()), 10)).getCookie();
	}

	@Test
	public void countsAndAggregatesReachTheBrowser() {
		CountRequest c = new CountRequest(Query.count("secured"));
		AggregateCountRequest ac = new AggregateCountRequest(new AggregateCountQuery(UUID.randomUUID(), null));
		AggregateRequest a = new AggregateRequest(new AggregateQuery(UUID.randomUUID(), new Selection(), false), 10, true);
		assertSame(count, secured.count(c));
		assertSame(count, secured.aggregatedCount(ac));
		assertTrue(secured.aggregate(a).isOK());
		assertEquals(List.of(c, ac, a), received);
	}

	@Test
	public void onlyLicensedRelationPagesThroughExternalCookies() {
		// Trace: the select reaches the stub (received[0]) and its Page(1) is wrapped as an
		// external cookie. The first fetch passes Page(1) to the stub (received[1]) and gets
		// Page(2), also wrapped. The second fetch passes Page(2) (received[2]) and gets a null
		// cookie.
		Cookie first = select("secured");
		assertTrue(first instanceof ExternalStringBasedCookie);
		Cookie second = secured.fetch(fetch(first)).getCookie();
		assertTrue(second instanceof ExternalStringBasedCookie);
		assertNull(secured.fetch(fetch(second)).getCookie());
		assertEquals(1, ((Page) received.get(1)).next);
		assertEquals(2, ((Page) received.get(2)).next);

		// Reusing the first external cookie, or fetching with no cookie, is refused. The received
		// count staying at 3 shows neither reached the stub.
		assertEquals("ERROR_AUTH", secured.fetch(fetch(first)).getError().getCode());
		assertEquals("ERROR_AUTH", secured.fetch(fetch(null)).getError().getCode());
		assertEquals(3, received.size());

		// For the unlicensed relation the raw Page comes back, and a raw Page given to fetch is
		// forwarded, so Page(1) yields Page(2).
		assertTrue(select("open") instanceof Page);
		assertEquals(2, ((Page) secured.fetch(fetch(new Page(1))).getCookie()).next);
	}

	@Test
	public void editsAndControlNeedBackendPermission() {
		EditStructureRequest es = new EditStructureRequest();
		EditDataRequest ed = new EditDataRequest();
		ControlRequest c = new ControlRequest();
		// With permit false, each call returns ERROR_AUTH and nothing reaches the stub.
		assertEquals("ERROR_AUTH", secured.editStructure(es).getError().getCode());
		assertEquals("ERROR_AUTH", secured.editData(ed).getError().getCode());
		assertEquals("ERROR_AUTH", secured.control(c).getError().getCode());
		assertTrue(received.isEmpty());
		permit = true;
		secured.editStructure(es);
		secured.editData(ed);
		secured.control(c);
		assertEquals(List.of(es, ed, c), received);
		// Indices 3 to 5 hold the permitted round's checks, one per call in call order, each with
		// resource "browser".
		assertEquals(List.of("browser:edit-structure", "browser:edit-data", "browser:control"), asked.subList(3, 6));
	}
}
