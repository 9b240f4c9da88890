/*
 * Tests UserManagerServiceImpl over an in-memory IAuthenticationDAO built from lists and maps. It
 * covers storing and loading roles, groups and users, bulk loads, filtering user ids, and turning
 * DAO exceptions into error responses. Roles and groups are found by equality through indexOf,
 * users by id in an insertion-ordered map, and group membership comes from a separate map filled
 * by the user helper. The last test replaces the DAO with a proxy that throws on every call.
 */
package pl.edu.sybeto.yadda.aal.service2.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import pl.edu.sybeto.yadda.aal.dao2.IAuthenticationDAO;
import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.aal.model2.Role;
import pl.edu.sybeto.yadda.aal.model2.User;
import pl.edu.sybeto.yadda.aal.service2.UserFilter;
import pl.edu.sybeto.yadda.aal.service2.management.*;

public class UserManagerServiceImplTest {

	private final List<Role> roles = new ArrayList<Role>();
	private final List<Group> groups = new ArrayList<Group>();
	/**
	 * Insertion order is kept, so findUserIds returns ids in the order the users were added: a, b,
	 * c.
	 */
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, List<Group>> memberships = new HashMap<String, List<Group>>();
	private final UserManagerServiceImpl service = new UserManagerServiceImpl();

	@Before
	public void setUp() {
		service.setAuthenticationDAO(new IAuthenticationDAO() {
			// Looks roles and groups up by building a probe object with the id and relying on its
			// equality; an absent id gives null.
			public Role getRoleById(String id) { return find(roles, new Role(id)); }
			public Group getGroupById(String id) { return find(groups, new Group(id)); }
			public User getUserById(String id) { return users.get(id); }
			public Iterator<User> getUsersIterator() { return users.values().iterator(); }
			public Iterator<Group> getGroupsIterator() { return groups.iterator(); }
			public Iterator<Role> getRoleIterator() { return roles.iterator(); }
			public Collection<Group> getGroupsOfUser(String id) {
				// A user with no membership entry belongs to no groups.
				return memberships.getOrDefault(id, Collections.<Group>emptyList());
			}
			public void storeGroup(Group g) { groups.add(g); }
			public void storeRole(Role r) { roles.add(r); }
			public void storeUser(User u) { users.put(u.getExtId(), u); }
		});
	}

	/**
	 * Returns the stored element equal to key, not key itself, so loads can be checked with
	 * assertSame.
	 */
	private static <T> T find(List<T> list, T key) {
		int i = list.indexOf(key);
		return i < 0 ? null : list.get(i);
	}

	@Test
	public void storesAndLoadsRolesGroupsAndUsers() {
		Role admin = new Role("admin");
		Group staff = new Group("staff");
		User ann = new User("u1", "ann", "ann@x");
		assertTrue(service.storeRole(new RoleRequest(admin)).isOK());
		assertTrue(service.storeGroup(new GroupRequest(staff)).isOK());
		assertTrue(service.storeUser(new UserRequest(ann)).isOK());

		assertSame(admin, service.getRole(new LoadRequest("admin")).getResult());
		assertSame(staff, service.loadGroup(new LoadRequest("staff")).getResult());
		assertSame(ann, service.loadUser(new LoadRequest("u1")).getResult());
		assertEquals(asList(staff), service.loadGroups().getResult());
		assertEquals(asList(admin), service.loadRoles().getResult());
		// The unknown id "nobody" is left out of the result rather than appearing as null.
		assertEquals(asList(ann), service.loadUsers(new IdListRequest(asList("nobody", "u1"))).getResult());
	}

	/**
	 * Builds a user with login id-login and email id@x. A null role gives no roles, and the listed
	 * groups become its memberships.
	 */
	private void user(String id, Role role, Group... in) {
		User u = new User(id, id + "-login", id + "@x");
		if (role != null)
			u.getRoles().add(role);
		users.put(id, u);
		memberships.put(id, asList(in));
	}

	private List<String> ids(UserFilter f) {
		return service.findUserIds(new UserFilterRequest(f)).getResult();
	}

	@Test
	public void findUserIdsKeepsUsersPassingEveryGivenCriterion() {
		user("a", new Role("r1"), new Group("g1"));
		user("b", new Role("r1"));
		user("c", null, new Group("g1"), new Group("g3"));
		// A null filter keeps every user.
		assertEquals(asList("a", "b", "c"), ids(null));
		// One matching group is enough: a and c are in g1 even though nobody is in g2.
		assertEquals(asList("a", "c"), ids(new UserFilter(new Group[] { new Group("g2"), new Group("g1") }, null, null, null)));
		// Group and role criteria combine. Only a has both r1 and g1; b has no group and c has no
		// role.
		assertEquals(asList("a"), ids(new UserFilter(new Group[] { new Group("g1") }, new Role[] { new Role("r1") }, null, null)));
		// The email criterion picks b. The fourth criterion is a pattern: ".*" lets b through and
		// "a-.*" rejects it, given b's login b-login and email b@x.
		assertEquals(asList("b"), ids(new UserFilter(null, null, "b@x", ".*")));
		assertEquals(asList(), ids(new UserFilter(null, null, "b@x", "a-.*")));
	}

	@Test
	public void daoFailureComesBackAsErrorResponse() {
		final IOException down = new IOException("db down");
		// Every DAO method throws the same IOException. The assertions show that the service
		// catches it and carries it in the response's error instead of throwing.
		service.setAuthenticationDAO((IAuthenticationDAO) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAuthenticationDAO.class }, (p, m, a) -> { throw down; }));
		UserResponse r = service.loadUser(new LoadRequest("u1"));
		assertFalse(r.isOK());
		assertNull(r.getResult());
		// The error message is taken from the exception's message.
		assertEquals("db down", r.getError().getMssg());
		assertSame(down, r.getError().getException());
		assertSame(down, service.findUserIds(new UserFilterRequest(null)).getError().getException());
		assertSame(down, service.storeUser(new UserRequest(new User("u1", "ann", "ann@x"))).getError().getException());
	}
}
