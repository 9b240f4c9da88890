package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

import static org.junit.Assert.*;
import static pl.edu.sybeto.yadda.aas.xacml.policy.provider.ComplexACLProviderTest.assertAcl;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service2.aas.acl.*;
import pl.edu.sybeto.yadda.service2.catalog.*;

public class CatalogCollectionACLProviderTest {

	private final Map<String, String[]> tags = new HashMap<String, String[]>();
	private final Map<String, String> parts = new HashMap<String, String>();

	/** Serves parts keyed "id/partType" and tags; any call about the object "broken" fails. */
	static ICatalogFacade<String> catalog(Map<String, String[]> tags, Map<String, String> parts) {
		// Absent entries give null rather than an exception, so the provider's own handling of
		// missing data is what gets tested. The version argument is ignored.
		return new ICatalogFacade<String>() {
			public CatalogObjectPart<String> getPart(YaddaObjectID id, String type, String version) throws CatalogException {
				fails(id);
				String data = parts.get(id.getId() + "/" + type);
				return data == null ? null : new CatalogObjectPart<String>(data);
			}

			public CatalogObjectMeta getObjectMetadata(YaddaObjectID id) throws CatalogException {
				fails(id);
				return tags.containsKey(id.getId()) ? new CatalogObjectMeta(tags.get(id.getId())) : null;
			}

			// Runs before any lookup, so "broken" fails even where the maps hold data for it.
			private void fails(YaddaObjectID id) throws CatalogException {
				if ("broken".equals(id.getId())) {
					throw new CatalogException("down");
				}
			}
		};
	}

	private IACLObject aclOf(String id) throws ACLProviderException {
		CatalogCollectionACLProvider p = new CatalogCollectionACLProvider();
		p.setCatalogFacade(catalog(tags, parts));
		return p.provideACL(new YaddaObjectID(id));
	}

	@Test
	public void returnsAclOfTheCollectionNamedByTheFirstCollectionTag() throws Exception {
		// Only c1's ACL is expected. The journal tag is passed over, the second collection tag is
		// ignored, and so is the object's own ACL part.
		tags.put("o", new String[] { "journal:j", "collection:c1", "collection:c2" });
		parts.put("o/ACL", "own");
		parts.put("c1/ACL", "acl-c1");
		parts.put("c2/ACL", "acl-c2");

		assertAcl(new SingleACLObject("acl-c1"), aclOf("o"));
	}

	@Test
	public void noCollectionTagOrNoAclPartGivesNull() throws Exception {
		tags.put("plain", new String[] { "journal:j" });
		tags.put("o", new String[] { "collection:c" });

		assertNull(aclOf("plain"));
		assertNull(aclOf("o"));
	}

	@Test
	public void unknownObjectAndCatalogErrorsBecomeACLProviderException() {
		// Three failure routes. "missing" has no metadata at all, "broken" fails on its metadata
		// lookup, and "o" points at the broken collection, so the ACL part fetch fails.
		tags.put("o", new String[] { "collection:broken" });
		for (String id : new String[] { "missing", "broken", "o" }) {
			try {
				aclOf(id);
				fail(id);
			} catch (ACLProviderException e) {
				// Only the unknown object may fail without a CatalogException cause.
				assertTrue(id, "missing".equals(id) || e.getCause() instanceof CatalogException);
			}
		}
	}
}
