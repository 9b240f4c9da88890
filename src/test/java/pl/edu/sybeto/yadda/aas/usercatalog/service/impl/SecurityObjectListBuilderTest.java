/*
 * Tests the static conversion of user, group and role DTOs into model objects. dto() fills the
 * name and comma-separated attribute fields shared by every DTO type, and set() builds the
 * expected sets. One test checks trimming, splitting of the CSV fields and skipping of unusable
 * entries. The other checks that null input yields null and that a malformed attribute or an
 * unknown DTO type throws.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service.impl;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import pl.edu.sybeto.yadda.aas.usercatalog.model.*;

public class SecurityObjectListBuilderTest {

	private static <T extends SecObjDTO> T dto(T d, String name, String attrs) {
		d.setName(name);
		d.setAttrsCSV(attrs);
		return d;
	}

	private static Set<String> set(String... s) {
		return new HashSet<>(Arrays.asList(s));
	}

	@Test
	public void convertsUsersGroupsAndRolesSkippingNameless() {
		// "a=1, flag" becomes a mapped to 1 and flag mapped to null; the space after the comma is
		// trimmed.
		UserDTO u = dto(new UserDTO(), " bob ", "a=1, flag");
		u.setEmail(" bob@x ");
		u.setPassword("pw");
		u.setGroupsCSV("g1, g2");
		u.setRolesCSV("r1");
		GroupDTO g = dto(new GroupDTO(), "g1", null);
		g.setDescription(" first ");
		g.setOwnersCSV("bob,ann");
		g.setRolesCSV("r1");
		// Of the five inputs, the blank-named user and the null entry are skipped, leaving three
		// outputs in input order.
		List<NamedObject> out = SecurityObjectListBuilder.convert(Arrays.asList(
				u, dto(new UserDTO(), "  ", "a=1"), null, g, dto(new RoleDTO(), "r1", "k=v")));

		assertEquals(3, out.size());
		User user = (User) out.get(0);
		assertEquals("bob", user.getName());
		Map<String, String> attrs = new HashMap<>();
		attrs.put("a", "1");
		attrs.put("flag", null);
		assertEquals(attrs, user.getAttributes());
		assertEquals("bob@x", user.getEmail());
		assertEquals("pw", user.getPassword());
		assertEquals(set("g1", "g2"), user.getGroups());
		assertEquals(set("r1"), user.getRoles());
		Group group = (Group) out.get(1);
		assertEquals("g1", group.getName());
		assertEquals("first", group.getDescription());
		assertEquals(set("bob", "ann"), group.getOwners());
		assertEquals(set("r1"), group.getRoles());
		Role role = (Role) out.get(2);
		assertEquals("r1", role.getName());
		assertEquals(Collections.singletonMap("k", "v"), role.getAttributes());
	}

	@Test
	public void refusesBadAttributesAndUnknownTypes() {
		assertNull(SecurityObjectListBuilder.convert(null));
		// "a=b=c" holds two equals signs, and the anonymous subclass is not one of the known DTO
		// types.
		for (SecObjDTO bad : Arrays.asList(dto(new RoleDTO(), "r", "a=b=c"), dto(new SecObjDTO() {}, "x", null))) {
			try {
				SecurityObjectListBuilder.convert(Collections.singletonList(bad));
				fail();
			} catch (RuntimeException expected) {
				// a single bad entry stops the whole conversion
			}
		}
	}
}
