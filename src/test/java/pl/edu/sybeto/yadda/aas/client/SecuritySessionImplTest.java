/*
 * Tests the client security session. Attributes, roles, licences and groups can be added and
 * removed. Invalidation keeps only the LOGIN authorities and makes attribute reads throw
 * IllegalStateException. A session invalidates itself once its inactive interval has passed.
 */
package pl.edu.sybeto.yadda.aas.client;

import static org.junit.Assert.*;

import org.junit.Test;

public class SecuritySessionImplTest {

	private final SecuritySessionImpl session = new SecuritySessionImpl("sid", "http", "10.0.0.1");

	@Test
	public void attributesRolesLicencesAndGroupsAddedAndRemoved() {
		session.setAttribute("a", 1);
		assertEquals(1, session.getAttribute("a"));
		session.removeAttribute("a");
		assertNull(session.getAttribute("a"));
		session.addRole("admin");
		session.addLicense("lic");
		// Groups added through getGroups show up in the "GROUP" authority set.
		session.getGroups().add("staff");
		assertTrue(session.hasRole("admin") && session.hasLicense("lic"));
		assertTrue(session.getAuthorities("GROUP").hasAuthority("staff"));
		session.removeRole("admin");
		session.removeLicense("lic");
		assertFalse(session.hasRole("admin") || session.hasLicense("lic"));
	}

	@Test
	public void invalidateKeepsPermanentAuthoritiesOnly() {
		session.getAuthorities("LOGIN").add("bob");
		session.addRole("admin");
		session.setAttribute("a", 1);
		// With a login and a role the session counts as authenticated. After invalidation it does
		// not, even though the login remains.
		assertTrue(session.isAthenticated());
		session.invalidate();
		assertTrue(session.getAuthorities("LOGIN").hasAuthority("bob"));
		// The ROLE set is dropped entirely, so it reads as null rather than empty.
		assertNull(session.getAuthorities("ROLE"));
		assertFalse(session.hasRole("admin") || session.isAthenticated());
		try {
			session.getAttribute("a");
			fail("invalidated session served an attribute");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void invalidateOnTimeoutAfterInactiveInterval() throws Exception {
		// With an interval of 0, a check made at once still reports no timeout; the 1100 ms sleep
		// puts the last access more than a second in the past.
		session.setMaxInactiveInterval(0);
		assertFalse(session.invalidateOnTimeout());
		Thread.sleep(1100);
		assertTrue(session.invalidateOnTimeout());
		assertTrue(session.isInvalidated());
	}
}
