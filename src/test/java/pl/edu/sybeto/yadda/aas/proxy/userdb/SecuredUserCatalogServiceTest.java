/*
 * Tests the authorization wrapper placed in front of a user catalog. A dynamic proxy stands in for
 * the catalog and records every method name it receives in `calls`. A lambda authorizer records
 * each authorization request in `asked` and answers through the swappable `decide` function. An
 * eighteen-row table of guarded calls drives the permit and deny tests, and further tests cover
 * minimal profiles on denied browsing, null domains, and moving a user between domains.
 */
package pl.edu.sybeto.yadda.aas.proxy.userdb;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.xacml.policy.ObligationType;

import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service2.user.*;
import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.model.*;

public class SecuredUserCatalogServiceTest {

	/**
	 * One table row's call on the wrapper, returning its response so the test can check either
	 * isOK or the error it carries.
	 */
	private interface Call { GenericResponse<?> on(SecuredUserCatalogService s); }

	/**
	 * Attached to every request by r(); each authorization request must carry this exact instance
	 * as its first security object.
	 */
	private final SAMLObject token = new SAMLObject() {};
	private final List<String> calls = new ArrayList<>();
	private final List<BackendAuthorizerRequest> asked = new ArrayList<>();
	private final SecuredUserCatalogService svc = new SecuredUserCatalogService();
	/**
	 * Each test sets this before its first guarded call, because the authorizer installed in setUp
	 * delegates to it.
	 */
	private Function<BackendAuthorizerRequest, YaddaObligationsAwareResult<Boolean>> decide;
	private final YaddaObligationsAwareResult<Boolean> deny = new YaddaObligationsAwareResult<>(false, null);

	@Before
	@SuppressWarnings("unchecked")
	public void setUp() {
		// Four methods get hand-built responses carrying data; any other method gets a new
		// instance of its declared return type with a null error, and paginated ones also get the
		// sample user.
		svc.setService((UserCatalogService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {UserCatalogService.class}, (p, m, a) -> {
			calls.add(m.getName());
			switch (m.getName()) {
			// The catalog reports only X; the first test expects the wrapper to add
			// REQUIRES_AUTHORIZATION to it.
			case "getFeatures": return new GetFeaturesResponse(new HashSet<>(Arrays.asList("X")));
			case "loadUser": UserDataResponse u = new UserDataResponse(null); u.setUserData(users().get(0)); return u;
			case "getCredential": CredentialResponse c = new CredentialResponse(null); c.setCredential(new Credential("u1")); return c;
			case "listUsers": UserDataListResponse l = new UserDataListResponse(null); l.setUserDataList(users()); return l;
			default:
				// The cast makes newInstance receive one null argument instead of taking null as
				// the whole varargs array.
				Object r = m.getReturnType().getConstructor(YaddaError.class).newInstance((Object) null);
				if (r instanceof PaginationResponse) ((PaginationResponse<UserData>) r).setResults(users());
				return r;
			}
		}));
		// Each request is recorded before the decision, so tests can inspect requests that were
		// denied.
		svc.setAuthorizer(r -> { asked.add(r); return decide.apply(r); });
	}

	/**
	 * Builds new objects on every call, so changes one response makes to its user never carry into
	 * the next.
	 */
	private static List<UserData> users() {
		User u = new User();
		u.setId("u1");
		u.setDomain("a.b.c");
		u.setIdentifiers(Arrays.asList("i1"));
		// Copies the immutable Map.of result into a mutable map.
		u.setAttributes(new HashMap<>(Map.of("name", "N", "email", "E")));
		UserData d = new UserData();
		d.setId("d1");
		d.setUser(u);
		return new ArrayList<>(Arrays.asList(d));
	}

	/**
	 * Passes the token the way callers do, through the header-based request handler.
	 */
	private <T extends GenericRequest> T r(T req) {
		new HeaderFieldBasedSecurityRequestHandler().attach(req, new SAMLObject[] {token});
		return req;
	}

	private static YaddaObligationsAwareResult<Boolean> permit(ObligationType... o) {
		return new YaddaObligationsAwareResult<>(true, Arrays.asList(o));
	}

	/** key: action, backend method, optional UNSUFFIXED_GENERIC_PARAM_VALUE */
	private Map<String, Call> rows() {
		GroupName g = new GroupName("g", "a.b.c");
		User u = users().get(0).getUser();
		// LinkedHashMap keeps insertion order, so the rows run in a fixed, repeatable sequence.
		// For example, the key "load loadUser u1" splits into action load, method loadUser and
		// parameter u1.
		Map<String, Call> m = new LinkedHashMap<>();
		m.put("browse listUsers", s -> s.listUsers(r(new ListUsersRequest("a.b.c"))));
		m.put("browse searchUsers", s -> s.searchUsers(r(new SearchUsersRequest("a.b.c"))));
		m.put("browse fetchGroupUsers", s -> s.fetchGroupUsers(r(new FetchGroupUsersRequest(g))));
		m.put("load loadUser u1", s -> s.loadUser(r(new LoadUserRequest("u1", null, null))));
		// The request names credential c1, yet the expected parameter is u1, the owner of the
		// credential the proxy returns; this matches getCredential reading before it authorizes.
		m.put("load getCredential u1", s -> s.getCredential(r(new IdentifiedRequest("c1"))));
		m.put("load fetchUserIndentifiers u1", s -> s.fetchUserIndentifiers(r(new FetchUserIdentifiersRequest("u1", null))));
		m.put("store-strict addGroup", s -> s.addGroup(r(new GroupAwareRequest(new Group(g)))));
		m.put("store-strict updateGroup", s -> s.updateGroup(r(new GroupAwareRequest(new Group(g)))));
		m.put("delete deleteGroup", s -> s.deleteGroup(r(new DeleteGroupRequest(g))));
		m.put("alter-group-membership assignGroup g", s -> s.assignGroup(r(new GroupAssignmentRequest(g))));
		m.put("alter-group-membership unassignGroup g", s -> s.unassignGroup(r(new GroupAssignmentRequest(g))));
		m.put("alter-group-membership assignUser g", s -> s.assignUser(r(new UserAssignmentRequest(g))));
		m.put("alter-group-membership unassignUser g", s -> s.unassignUser(r(new UserAssignmentRequest(g))));
		m.put("store-strict addUser", s -> s.addUser(r(new ModifyUserRequest(u))));
		m.put("store-strict updateUser", s -> s.updateUser(r(new ModifyUserRequest(u))));
		m.put("delete deleteUser", s -> s.deleteUser(r(new IdentifiedDomainAwareRequest("u1", null))));
		m.put("alter-password addCredential u1", s -> s.addCredential(r(new CredentialAwareRequest(new Credential("u1")))));
		m.put("alter-password deleteCredential u1", s -> s.deleteCredential(r(new IdentifiedRequest("c1"))));
		return m;
	}

	@Test
	public void guardedCallsReachCatalogWhenPermittedAndFeaturesTellIt() {
		// A permit with no obligations, so every row should succeed.
		decide = r -> permit();
		rows().forEach((k, c) -> {
			String[] e = k.split(" ");
			// Both lists are cleared per row, because each row must trigger exactly one
			// authorization.
			calls.clear();
			asked.clear();
			assertTrue(k, c.on(svc).isOK());
			assertTrue(k, calls.contains(e[1]));
			assertEquals(k, 1, asked.size());
			BackendAuthorizerRequest q = asked.get(0);
			assertEquals(k, e[0], q.getAction());
			assertEquals(k, "user", q.getResource());
			assertSame(k, token, q.getSecurityObjects()[0]);
			assertEquals(k, "a.b.c", q.getAuxParams().get("domain"));
			// For domain a.b.c, the wrapper is expected to report a.b as the root.
			assertEquals(k, "a.b", q.getAuxParams().get("domain-root"));
			// A two-token key expects the parameter to be absent.
			assertEquals(k, e.length > 2 ? e[2] : null, q.getAuxParams().get("UNSUFFIXED_GENERIC_PARAM_VALUE"));
		});
		// The request carries no token; the features come back as the catalog's X plus
		// REQUIRES_AUTHORIZATION.
		assertEquals(new HashSet<>(Arrays.asList("X", "REQUIRES_AUTHORIZATION")),
				svc.getFeatures(new GetFeaturesRequest()).getFeatures());
	}

	@Test
	public void denialOrUnknownObligationGivesErrorAuthAndAuthorizerErrorPassesBack() {
		// Turns off the minimal-profile fallback, so the browse rows also fail with ERROR_AUTH on
		// denial.
		svc.setAllowSendingMinimalProfilesWhenBrowsingDenied(false);
		YaddaError err = new YaddaError("ERROR_DOWN", "authorizer down");
		// Three outcomes: a plain deny, a permit carrying an unrecognised obligation "o", and an
		// authorizer result carrying an error.
		for (YaddaObligationsAwareResult<Boolean> d : Arrays.asList(deny, permit(new ObligationType("o")),
				new YaddaObligationsAwareResult<Boolean>(false, err, null))) {
			decide = r -> d;
			rows().forEach((k, c) -> {
				String m = k.split(" ")[1];
				calls.clear();
				YaddaError e = c.on(svc).getError();
				// An authorizer error must come back as the same instance; the other two outcomes
				// map to ERROR_AUTH.
				if (d.getError() != null) {
					assertSame(k, err, e);
				} else {
					assertEquals(k, "ERROR_AUTH", e.getCode());
				}
				// loadUser and getCredential read before they authorize; the others must not reach the call
				assertTrue(k, !calls.contains(m) || m.equals("loadUser") || m.equals("getCredential"));
			});
		}
	}

	@Test
	public void deniedBrowsingSendsMinimalProfiles() {
		// With default settings, a denied browse still succeeds, but every attribute is removed.
		decide = r -> deny;
		User u = svc.listUsers(r(new ListUsersRequest("a.b.c"))).getUserDataList().get(0).getUser();
		assertEquals(Collections.emptyMap(), u.getAttributes());
		// Once name is allowed, the profile keeps its ids, domain, identifiers and the name
		// attribute only, so email is dropped.
		svc.setAllowedAttributesForMinimalProfiles(Collections.singleton("name"));
		UserData d = svc.searchUsers(r(new SearchUsersRequest(null))).getResults().get(0);
		assertEquals("d1", d.getId());
		assertEquals("u1", d.getUser().getId());
		assertEquals("a.b.c", d.getUser().getDomain());
		assertEquals(Arrays.asList("i1"), d.getUser().getIdentifiers());
		assertEquals(Map.of("name", "N"), d.getUser().getAttributes());
	}

	@Test
	public void nullDomainIsRefusedWhenDisallowed() {
		// Everything is permitted, so the ERROR_AUTH here can only come from the null-domain
		// check.
		decide = r -> permit();
		assertEquals("ERROR_AUTH", svc.addUser(r(new ModifyUserRequest(new User()))).getError().getCode());
		assertEquals("ERROR_AUTH", svc.addGroup(r(new GroupAwareRequest(new Group(new GroupName("g", null))))).getError().getCode());
		// The refusal happens before either the authorizer or the catalog is reached.
		assertTrue(asked.isEmpty());
		assertTrue(calls.isEmpty());
		svc.setDisallowNullDomain(false);
		assertTrue(svc.addUser(r(new ModifyUserRequest(new User()))).isOK());
		// With no domain, the auth params hold neither domain nor domain-root.
		assertEquals(Collections.emptyMap(), asked.get(0).getAuxParams());
		assertEquals(Arrays.asList("addUser"), calls);
	}

	@Test
	public void movingUserNeedsStoreOnStoredDomainFirstThenTarget() {
		User u = new User();
		u.setId("u1");
		u.setDomain("x.y");
		List<Object> domains = new ArrayList<>();
		for (String allowed : Arrays.asList("x.y", "a.b.c")) {
			// The proxy's stored user sits in a.b.c. Allowing only x.y fails at the first check,
			// logging [a.b.c]. Allowing only a.b.c passes that check and fails at x.y, adding
			// a.b.c and x.y.
			decide = r -> { domains.add(r.getAuxParams().get("domain")); return allowed.equals(domains.get(domains.size() - 1)) ? permit() : deny; };
			assertEquals("ERROR_AUTH", svc.updateUser(r(new ModifyUserRequest(u))).getError().getCode());
		}
		decide = r -> { domains.add(r.getAuxParams().get("domain")); return permit(); };
		// With both checks permitted, the stored domain a.b.c is asked first and the target x.y
		// second.
		assertTrue(svc.updateUser(r(new ModifyUserRequest(u))).isOK());
		assertEquals(Arrays.asList("a.b.c", "a.b.c", "x.y", "a.b.c", "x.y"), domains);
		// calls is never cleared here, so a single updateUser shows that both refused attempts
		// stopped before the catalog.
		assertEquals(1, Collections.frequency(calls, "updateUser"));
	}

}
