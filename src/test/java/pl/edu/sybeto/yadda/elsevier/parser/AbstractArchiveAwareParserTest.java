/*
 * Tests the location forms that the entitlement parser accepts: file URIs, "yar:" object ids
 * resolved through an archive facade rooted at a temp folder, and classpath resources. The first
 * test reads one entitlement file, obj1/ENT, through all three forms and expects the same result
 * each time. The second test lists locations that must each fail with ParserException.
 */
package pl.edu.sybeto.yadda.elsevier.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;

public class AbstractArchiveAwareParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsClasspathFileUrlAndArchiveLocations() throws Exception {
		// The facade is expected to find part ENT of object obj1 at root/obj1/ENT, which is why
		// the part type name matches the file name.
		File data = new File(tmp.newFolder("obj1"), "ENT");
		Files.write(data.toPath(), Arrays.asList("entitlement: ORG1", "titlegroups:", "tgA"));
		ElsevierEntitlementParser parser = new ElsevierEntitlementParser();
		parser.setArchiveFacade(new ArchiveFacade2(tmp.getRoot()));
		parser.setPartTypeName("ENT");
		String expected = "{ORG1=[tgA]}";

		assertEquals(expected, ElsevierEntitlementParserTest.groups(parser.process(data.toURI().toString(), true)));
		assertEquals(expected, ElsevierEntitlementParserTest.groups(parser.process("yar:obj1", true)));
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		// The loader covers the temp root and delegates to the old one, so classpath:/obj1/ENT
		// resolves. The finally block restores the original loader for later tests.
		try (URLClassLoader cl = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, old)) {
			t.setContextClassLoader(cl);
			assertEquals(expected, ElsevierEntitlementParserTest.groups(parser.process("classpath:/obj1/ENT", true)));
		} finally {
			t.setContextClassLoader(old);
		}
	}

	@Test
	public void unreadableLocationsThrowParserException() throws Exception {
		ElsevierEntitlementParser withFacade = new ElsevierEntitlementParser();
		withFacade.setArchiveFacade(new ArchiveFacade2(tmp.getRoot()));
		String missingFile = new File(tmp.getRoot(), "missing").toURI().toString();
		// The cases are a null location, a "yar:" id with no facade set, a "yar:" id for an object
		// with no files, and a file URI for a missing file. Each must throw even though
		// exitOnError is false.
		Object[][] cases = { { new ElsevierEntitlementParser(), null }, { new ElsevierEntitlementParser(), "yar:obj1" },
				{ withFacade, "yar:missing" }, { withFacade, missingFile } };
		for (Object[] c : cases) {
			try {
				((ElsevierEntitlementParser) c[0]).process((String) c[1], false);
				fail(String.valueOf(c[1]));
			} catch (ParserException expected) {
			}
		}
	}
}
