/*
 * Tests parsing of an organization address list into lookup trees keyed by IPv4 octets, IPv6
 * groups and domain labels, whose leaves name the owning organization. tree() prints a node's name
 * followed by its children. trees() prints the subtree under first octet 10, the IPv6 root keys
 * with the subtree under 2001, and the domain subtrees under edu and org, so each case is one
 * string comparison.
 */
package pl.edu.sybeto.yadda.elsevier.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.aas.ipparser.model.IPart;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierOrganizationParser.ElsevierOrganizationDataContainer;

public class ElsevierOrganizationParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String write(String... lines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.toURI().toString();
	}

	/** Name of the node, then its children in brackets. */
	private static String tree(IPart p) {
		// Inner nodes carry no organization name and are printed as an empty string.
		String name = p.getOrganizationName() == null ? "" : p.getOrganizationName();
		return p.getChildrenAsCollection().isEmpty() ? name
				: name + p.getChildrenAsCollection().stream().map(ElsevierOrganizationParserTest::tree)
						.collect(Collectors.joining(",", "(", ")"));
	}

	private static String trees(ElsevierOrganizationDataContainer c) {
		return tree(c.getIpParts()[10]) + " " + c.getIpv6Parts().keySet() + tree(c.getIpv6Parts().get("2001")) + " "
				+ tree(c.getDomainParts().get("edu")) + " " + tree(c.getDomainParts().get("org"));
	}

	@Test
	public void buildsTreesLeadingAddressesToOrganizations() throws Exception {
		String file = write("# campus list", "", "organization: UNI main campus", "10.1.2.3", "10.1.2.4",
				"2001:db8:1:2::1", "lib.uni.edu", "www.uni.edu", "Organization: LAB", "10.1.3.5", "::10.1.3.6",
				"2001:db8:1:3:4:5:6:7", "x.lab.org");
		ElsevierOrganizationParser parser = new ElsevierOrganizationParser();

		ElsevierOrganizationDataContainer raw = parser.process(file, true, false);
		assertEquals(9, raw.getProcessedAddressesCount());
		assertEquals("(((UNI,UNI),(LAB,LAB))) [2001](((UNI,LAB))) ((UNI,UNI)) ((LAB))", trees(raw));

		// With the third argument true, the expected output moves an organization's name up to the
		// highest node whose leaves all belong to it, leaving those leaves unnamed. For example,
		// node 2 under 10.1 reads UNI(,) instead of (UNI,UNI). The IPv6 subtree, where UNI and LAB
		// meet, stays as it was.
		assertEquals("((UNI(,),LAB(,))) [2001](((UNI,LAB))) UNI((,)) LAB(())",
				trees(parser.process(file, true, true)));
	}

	@Test
	public void malformedLineFailsOnlyWithExitOnError() throws Exception {
		// "localhost" is expected to be rejected as an address line. With exitOnError false it is
		// skipped and a.edu is still filed.
		String file = write("organization: UNI", "localhost", "a.edu");
		try {
			new ElsevierOrganizationParser().process(file, true, false);
			fail();
		} catch (ParserException expected) {
		}
		ElsevierOrganizationDataContainer c = new ElsevierOrganizationParser().process(file, false, false);
		assertEquals("(UNI)", tree(c.getDomainParts().get("edu")));
		assertEquals("[edu]", c.getDomainParts().keySet().toString());
	}
}
