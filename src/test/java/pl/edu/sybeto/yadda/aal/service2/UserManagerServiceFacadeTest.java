/*
 * Tests that the facade wraps plain ids and model objects into IUserManagerService requests,
 * unwraps the responses, and passes every returned object through the ObjectRebuilder. The stub
 * service looks objects up in byId, remembers the filter it receives, records the objects it is
 * asked to store, and answers with the shared error when one is set. The rebuilder maps each
 * fixture to a separate copy in rebuilt, so assertSame proves that the caller got the rebuilt copy
 * and not the service's object. The last test sets error to check that error responses surface as
 * ServiceException.
 */
package pl.edu.sybeto.yadda.aal.service2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.aal.model2.Role;
import pl.edu.sybeto.yadda.aal.model2.User;
import pl.edu.sybeto.yadda.aal.service2.management.*;
import pl.edu.sybeto.yadda.desklight.model.reference.ObjectRebuilder;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

public class UserManagerServiceFacadeTest {

	private final Role role = new Role("r");
	private final Group group = new Group("g");
	private final User user = new User("u", "ann", "ann@x");
	private final Map<String, Object> byId = new HashMap<String, Object>();
	/**
	 * Keyed by identity, so only the exact instances held in byId find a rebuilt copy.
	 */
	private final Map<Object, Object> rebuilt = new IdentityHashMap<Object, Object>();
	private final List<Object> stored = new ArrayList<Object>();
	private UserFilter seenFilter;
	private YaddaError error;
	private final UserManagerServiceFacade facade = new UserManagerServiceFacade();

	@Before
	public void setUp() {
		byId.put("r", role);
		byId.put("g", group);
		byId.put("u", user);
		rebuilt.put(role, new Role("r"));
		rebuilt.put(group, new Group("g"));
		rebuilt.put(user, new User("u", "ann", "ann@x"));
		facade.setObjectRebuilder(new ObjectRebuilder() {
			public Object rebuildObject(Object o) {
				// Fails the test if the facade asks to rebuild anything other than the three
				// fixtures, including a null result for an unknown id.
				assertNotNull("rebuilder given an unknown object", rebuilt.get(o));
				return rebuilt.get(o);
			}
		});
		facade.setUserManagerService(new IUserManagerService() {
			public RoleResponse getRole(LoadRequest r) {
				// Of the single-object loads, only getRole honours the error field; loadGroup and
				// loadUser ignore it.
				return error != null ? new RoleResponse(error) : new RoleResponse((Role) byId.get(r.getExtId()));
			}
			public GroupResponse loadGroup(LoadRequest r) { return new GroupResponse((Group) byId.get(r.getExtId())); }
			public UserResponse loadUser(LoadRequest r) { return new UserResponse((User) byId.get(r.getExtId())); }
			public IdListResponse findUserIds(UserFilterRequest r) {
				// Kept so the test can check that the filter reached the service unchanged.
				seenFilter = r.getObject();
				return new IdListResponse(asList("u"));
			}
			public GroupListResponse loadGroups() { return new GroupListResponse(asList(group)); }
			public RoleListResponse loadRoles() { return new RoleListResponse(asList(role)); }
			public UserListResponse loadUsers(IdListRequest r) {
				if (error != null)
					return new UserListResponse(error);
				List<User> l = new ArrayList<User>();
				for (String id : r.getObject())
					l.add((User) byId.get(id));
				return new UserListResponse(l);
			}
			public GenericResponse storeGroup(GroupRequest r) { return store(r.getObject()); }
			public GenericResponse storeRole(RoleRequest r) { return store(r.getObject()); }
			public GenericResponse storeUser(UserRequest r) { return store(r.getObject()); }
		});
	}

	/**
	 * Records each object passed to a store method in call order and answers with the current
	 * error, which stays null unless a test sets it.
	 */
	private GenericResponse store(Object o) {
		stored.add(o);
		return new GenericResponse(error);
	}

	@Test
	public void answersWithRebuiltPlainObjects() throws Exception {
		assertSame(rebuilt.get(role), facade.getRole("r"));
		assertSame(rebuilt.get(group), facade.loadGroup("g"));
		assertSame(rebuilt.get(user), facade.loadUser("u"));
		assertSame(rebuilt.get(group), facade.iterateGroups().next());
		assertSame(rebuilt.get(role), facade.iterateRoles().next());
		assertEquals(asList(rebuilt.get(user)), facade.loadUsers(asList("u")));
		UserFilter f = new UserFilter(null, null, "ann@x", null);
		// The stub ignores the filter's contents and always answers "u", so this only checks that
		// the ids are forwarded through the iterator.
		assertEquals("u", facade.iterateUserIds(f).next());
		assertSame(f, seenFilter);
		facade.storeRole(role);
		facade.storeGroup(group);
		facade.storeUser(user);
		// All three store calls reached the service, in the order they were made.
		assertEquals(asList(role, group, user), stored);
	}

	@Test
	public void unknownIdGivesNullWithoutRebuilding() throws Exception {
		// No fixture exists under "x", so the service returns a null result. The rebuilder's guard
		// would fail the test if the facade tried to rebuild it.
		assertNull(facade.getRole("x"));
		assertNull(facade.loadGroup("x"));
		assertNull(facade.loadUser("x"));
	}

	@Test
	public void errorResponseBecomesServiceException() {
		error = new YaddaError("E", "down");
		// getRole, the store methods and loadUsers are the stub methods that answer with the
		// error.
		assertThrows(ServiceException.class, () -> facade.getRole("r"));
		assertThrows(ServiceException.class, () -> facade.storeUser(user));
		assertThrows(ServiceException.class, () -> facade.loadUsers(asList("u")));
	}
}
