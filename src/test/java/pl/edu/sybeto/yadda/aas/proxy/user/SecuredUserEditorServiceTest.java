/*
 * Tests a user-editor proxy that checks each edit with an authorizer before passing it to an
 * editor. The editor is a dynamic proxy that records what it receives. The authorizer records
 * every check and answers through the swappable decide function. Stored users and groups get a
 * "creator" attribute taken from the caller's token, and user passwords are encoded only after
 * authorization succeeds. Action names and their extra parameters depend on the request kind, the
 * overwrite flag and group membership.
 */
package pl.edu.sybeto.yadda.aas.proxy.user;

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
import pl.edu.sybeto.yadda.aas.usercatalog.model.*;
import pl.edu.sybeto.yadda.aas.usercatalog.service.*;
import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.tools.encoding.MockPasswordEncoder;
import pl.edu.sybeto.yadda.tools.encoding.PasswordEncoder;

public class SecuredUserEditorServiceTest {

	/**
	 * The only security object attached to requests. The id extractor maps it, and only it, to
	 * "admin".
	 */
	private final SAMLObject token = new SAMLObject() {};
	private final List<Object> edited = new ArrayList<>();
	private final List<BackendAuthorizerRequest> asked = new ArrayList<>();
	private final SecuredUserEditorService svc = new SecuredUserEditorService();
	/**
	 * Tests replace this to deny, fail or permit specific actions.
	 */
	private Function<BackendAuthorizerRequest, YaddaObligationsAwareResult<Boolean>> decide =
			r -> new YaddaObligationsAwareResult<>(true, null);

	@Before
	public void setUp() {
		svc.setService((IUserEditorService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IUserEditorService.class}, (p, m, a) -> {
			// Records the first argument of every editor call. For a stored user it records the
			// password and attributes as they are at call time, so later changes by the test
			// cannot alter what was seen.
			Object x = a[0];
			if (x instanceof StoreSecurityObjectRequest && ((StoreSecurityObjectRequest) x).getValue() instanceof User) {
				User u = (User) ((StoreSecurityObjectRequest) x).getValue();
				x = u.getPassword() + " " + u.getAttributes(); // as the editor sees it at call time
			}
			edited.add(x);
			// Every editor method is answered by a response built reflectively with a null error.
			// Each return type therefore needs a public YaddaError constructor.
			return m.getReturnType().getConstructor(YaddaError.class).newInstance((Object) null);
		}));
		svc.setAuthorizer(r -> { asked.add(r); return decide.apply(r); });
		svc.setUserIdExtractor(o -> o == token ? "admin" : null);
		// Prefixes "enc:", so an encoded password is easy to tell from a raw one.
		svc.setPasswordEncoder(new PasswordEncoder() {
			public boolean isPasswordValid(String enc, String raw, Object salt) { return false; }
			public String encodePassword(String raw, Object salt) { return "enc:" + raw; }
		});
	}

	private <T extends GenericRequest> T r(T req) {
		new HeaderFieldBasedSecurityRequestHandler().attach(req, new SAMLObject[] {token});
		return req;
	}

	private static User user(String name, String group) {
		User u = new User();
		u.setName(name);
		u.setPassword("pw");
		if (group != null) {
			u.getGroups().add(group);
		}
		return u;
	}

	/**
	 * Checks that every recorded check carried the token and resource "user". It turns each into
	 * action plus sorted extra parameters, then clears the list so the next call starts fresh.
	 */
	private String actions() {
		StringBuilder sb = new StringBuilder();
		for (BackendAuthorizerRequest q : asked) {
			assertSame(token, q.getSecurityObjects()[0]);
			assertEquals("user", q.getResource());
			sb.append(q.getAction()).append(q.getAuxParams() == null ? "" : new TreeMap<>(q.getAuxParams())).append(';');
		}
		asked.clear();
		return sb.toString();
	}

	@Test
	public void storeIsAuthorizedThenEncodedAndStampedBeforeEditor() {
		assertTrue(svc.storeObject(r(new StoreSecurityObjectRequest(user("bob", null), false))).isOK());
		assertTrue(svc.storeObject(r(new StoreSecurityObjectRequest(user("bob", null), true))).isOK());
		assertTrue(svc.storeObject(r(new StoreSecurityObjectRequest(user("bob", "g"), true))).isOK());
		Group g = new Group();
		g.setName("g");
		assertTrue(svc.storeObject(r(new StoreSecurityObjectRequest(g, false))).isOK());
		// Trace: a user with no groups stores as store-bare-user. With overwrite it becomes
		// overwrite-bare-user, with the name as parameter. A user with a group and a plain group
		// both use store-strict.
		assertEquals("store-bare-user;overwrite-bare-user{UNSUFFIXED_GENERIC_PARAM_VALUE=bob};store-strict;store-strict;", actions());
		// Each forwarded user already has its password encoded and creator set to "admin", so both
		// steps run before the editor call.
		assertEquals(Arrays.asList("enc:pw {creator=admin}", "enc:pw {creator=admin}", "enc:pw {creator=admin}"), edited.subList(0, 3));
		assertEquals("admin", g.getAttributes().get("creator"));
		svc.setPasswordEncoder(new MockPasswordEncoder());
		svc.storeObject(r(new StoreSecurityObjectRequest(user("bob", null), false)));
		// Index 4 is the fifth editor call; index 3 is the group. With the mock encoder the
		// password reaches the editor unchanged.
		assertEquals("pw {creator=admin}", edited.get(4));
	}

	@Test
	public void deleteAlterAndMembershipAreAuthorizedWithOwnActions() {
		assertTrue(svc.deleteObject(r(new DeleteSecurityObjectRequest("bob", User.class))).isOK());
		// Setting both a password and the enabled flag leads to two separate checks,
		// alter-password and alter-enabled.
		AlterUserRequest alter = r(new AlterUserRequest("bob", "pw", false));
		assertTrue(svc.alterUser(alter).isOK());
		assertTrue(svc.alterGroupMembership(r(new AlterGroupMembershipRequest("g"))).isOK());
		// Delete adds the object's class name as the security:datatype parameter.
		assertEquals("delete{UNSUFFIXED_GENERIC_PARAM_VALUE=bob, security:datatype=" + User.class.getName() + "};"
				+ "alter-password{UNSUFFIXED_GENERIC_PARAM_VALUE=bob};alter-enabled{UNSUFFIXED_GENERIC_PARAM_VALUE=bob};"
				+ "alter-group-membership{UNSUFFIXED_GENERIC_PARAM_VALUE=g};", actions());
		// The password is encoded in place on the caller's request object.
		assertEquals("enc:pw", alter.getPassword());
		// Three editor calls for four checks: the two alter checks lead to a single forwarded
		// alterUser.
		assertEquals(3, edited.size());
	}

	@Test
	public void denialUnknownObligationOrErrorStopsEveryCall() {
		YaddaError err = new YaddaError("ERROR_DOWN", "authorizer down");
		User bob = user("bob", null);
		// The three refusal kinds: deny, permit with an unknown obligation, and an authorizer
		// error.
		for (YaddaObligationsAwareResult<Boolean> d : Arrays.asList(new YaddaObligationsAwareResult<Boolean>(false, null),
				new YaddaObligationsAwareResult<>(true, Arrays.asList(new ObligationType("o"))),
				new YaddaObligationsAwareResult<Boolean>(false, err, null))) {
			decide = q -> d;
			for (GenericResponse<?> resp : Arrays.asList(
					svc.storeObject(r(new StoreSecurityObjectRequest(bob, false))),
					svc.deleteObject(r(new DeleteSecurityObjectRequest("bob", User.class))),
					svc.alterUser(r(new AlterUserRequest("bob", "pw", null))),
					svc.alterUser(r(new AlterUserRequest("bob", null, true))),
					svc.alterGroupMembership(r(new AlterGroupMembershipRequest("g"))))) {
				// Only the authorizer error is passed back with its own code; the other two give
				// ERROR_AUTH.
				assertEquals(d.getError() != null ? "ERROR_DOWN" : "ERROR_AUTH", resp.getError().getCode());
			}
		}
		// password allowed but enabled state denied: nothing is forwarded
		decide = q -> new YaddaObligationsAwareResult<>("alter-password".equals(q.getAction()), null);
		// A password-only permit is not enough when the request also changes the enabled flag.
		assertEquals("ERROR_AUTH", svc.alterUser(r(new AlterUserRequest("bob", "pw", true))).getError().getCode());
		assertTrue(edited.isEmpty());
		// Refused stores leave the caller's user unchanged: no encoded password and no creator
		// attribute.
		assertEquals("pw", bob.getPassword());
		assertTrue(bob.getAttributes().isEmpty());
	}
}
