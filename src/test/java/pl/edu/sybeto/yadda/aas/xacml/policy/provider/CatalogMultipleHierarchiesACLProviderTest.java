/*
 * Tests the provider that reads an object's ancestors part, combines each ancestor's ACL within
 * each hierarchy, and then combines across hierarchies. The ancestors part is an XStream map from
 * hierarchy name to ancestor list. ancestors() writes that XML. aclOf stores it as the object's
 * ELEMENT_ANCESTORS_V3 part together with ACL parts for the chosen ancestors. It then runs a fresh
 * provider set up with the two combining-algorithm URIs and the supported-hierarchy list.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

import static org.junit.Assert.*;
import static pl.edu.sybeto.yadda.aas.xacml.policy.provider.ComplexACLProviderTest.assertAcl;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.thoughtworks.xstream.XStreamException;

import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service2.aas.acl.*;
import pl.edu.sybeto.yadda.service2.catalog.*;

public class CatalogMultipleHierarchiesACLProviderTest {

	private static final String IN_HIERARCHY = "urn:deny-overrides";
	private static final String ACROSS = "urn:permit-overrides";
	private static final String ANCESTOR = "pl.edu.sybeto.yadda.client.model.Ancestor";

	private final Map<String, String> parts = new HashMap<String, String>();
	/**
	 * Left null in the first test, where all three hierarchies are expected to be used.
	 */
	private List<String> supported;

	/** Hierarchies written "name:ancestor,ancestor...", kept in order. */
	private static String ancestors(String... hierarchies) {
		// Example: "h1:a1,a2" splits on ':' and ',' into [h1, a1, a2]. That gives one entry keyed
		// h1 whose list holds two Ancestor elements with extids a1 and a2. The linked-hash-map
		// class keeps the hierarchies in the order given.
		StringBuilder sb = new StringBuilder("<" + ANCESTOR + "s><hierarchies class=\"linked-hash-map\">");
		for (String hierarchy : hierarchies) {
			String[] names = hierarchy.split("[:,]");
			sb.append("<entry><string>").append(names[0]).append("</string><list>");
			for (int i = 1; i < names.length; i++) {
				sb.append("<" + ANCESTOR + "><extid>").append(names[i]).append("</extid></" + ANCESTOR + ">");
			}
			sb.append("</list></entry>");
		}
		return sb.append("</hierarchies></" + ANCESTOR + "s>").toString();
	}

	private static SingleACLObject acl(String id) {
		return new SingleACLObject("acl-" + id);
	}

	private IACLObject aclOf(String id, String ancestorsXml, String... ancestorsWithAcl) throws ACLProviderException {
		// A null ancestorsXml is stored as null, which makes the stub's getPart return null for
		// this object.
		parts.put(id + "/ELEMENT_ANCESTORS_V3", ancestorsXml);
		for (String ancestor : ancestorsWithAcl) {
			parts.put(ancestor + "/ACL", "acl-" + ancestor);
		}
		CatalogMultipleHierarchiesACLProvider p = new CatalogMultipleHierarchiesACLProvider();
		p.setHierarchyEvaluatableCombiningAlgorithm(IN_HIERARCHY);
		p.setMultipleHierarchiesEvaluatableCombiningAlgorithm(ACROSS);
		p.setSupportedHierarchies(supported);
		// The tags map is null, so any metadata lookup would throw; only parts may be read.
		p.setCatalogFacade(CatalogCollectionACLProviderTest.catalog(null, parts));
		return p.provideACL(new YaddaObjectID(id));
	}

	@Test
	public void combinesAncestorAclsPerHierarchyAndAcrossHierarchies() throws Exception {
		// Trace: h1 has ACLs for a1 and a3 but none for a2, so these two are combined with
		// IN_HIERARCHY. h2's single ACL b1 stays bare. h3's only ancestor c1 has no ACL, so h3
		// contributes nothing. The two results are then combined with ACROSS.
		IACLObject result = aclOf("o", ancestors("h1:a1,a2,a3", "h2:b1", "h3:c1"), "a1", "a3", "b1");

		IACLObject h1 = new MultipleACLObject(URI.create(IN_HIERARCHY), new IACLObject[] { acl("a1"), acl("a3") });
		assertAcl(new MultipleACLObject(URI.create(ACROSS), new IACLObject[] { h1, acl("b1") }), result);
	}

	@Test
	public void supportedHierarchiesFilterAndLoneAclsAreNotWrapped() throws Exception {
		// Only h2 is kept; the unknown name "other" is expected to change nothing. h2 yields one
		// ACL, b2, which is returned unwrapped at both levels.
		supported = List.of("h2", "other");

		assertAcl(acl("b2"), aclOf("o", ancestors("h1:a1", "h2:b1,b2"), "a1", "b2"));
	}

	@Test
	public void noAncestorsPartOrNoAncestorAclGivesNull() throws Exception {
		// "none" has no ancestors part, while "o" has ancestors but none of them has an ACL.
		assertNull(aclOf("none", null));
		assertNull(aclOf("o", ancestors("h1:a1", "h2:b1")));
	}

	@Test
	public void catalogErrorBecomesACLProviderExceptionAndForeignTypesAreRefused() throws Exception {
		try {
			// getPart throws for the ancestor "broken", and the provider is expected to wrap that
			// failure.
			aclOf("o", ancestors("h1:broken"));
			fail();
		} catch (ACLProviderException e) {
			assertTrue(e.getCause() instanceof CatalogException);
		}
		try {
			// XML naming a type outside the ancestor model must be refused by XStream, with its
			// exception escaping unwrapped.
			aclOf("p", "<java.io.File><path>/tmp</path></java.io.File>");
			fail();
		} catch (XStreamException expected) {
		}
	}
}
