/*
 * Tests parsing of an entitlement list into a map from organization to title groups. groups()
 * renders such a map as a sorted string and is reused by the archive-aware parser test.
 */
package pl.edu.sybeto.yadda.elsevier.parser;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.elsevier.parser.ElsevierEntitlementParser.EntitlementEntry;

public class ElsevierEntitlementParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Organization name to its sorted title groups. */
	static String groups(Map<String, EntitlementEntry> m) {
		// TreeMap and TreeSet give a fixed order, so a duplicate title group collapses into one
		// and the string comparison does not depend on map order.
		Map<String, Object> r = new TreeMap<String, Object>();
		m.forEach((k, v) -> r.put(k, new java.util.TreeSet<String>(v.getTitleGroups())));
		return r.toString();
	}

	@Test
	public void mapsOrganizationsToTitleGroups() throws Exception {
		File f = tmp.newFile();
		// Expected: the entitlement and titlegroups headers match regardless of case, and only the
		// first word after "entitlement:" becomes the name. Lines between that header and
		// "titlegroups:" are ignored. A title-group line keeps only its first word. Blank lines
		// are skipped.
		Files.write(f.toPath(), Arrays.asList("# entitlements", "entitlement: ORG1 Some University", "not a group",
				"titlegroups:", "tgA extra words", "", "tgB", "tgA", "ENTITLEMENT: ORG2", "stray", "TitleGroups:", "tgC"));
		assertEquals("{ORG1=[tgA, tgB], ORG2=[tgC]}",
				groups(new ElsevierEntitlementParser().process(f.toURI().toString(), true)));
	}
}
