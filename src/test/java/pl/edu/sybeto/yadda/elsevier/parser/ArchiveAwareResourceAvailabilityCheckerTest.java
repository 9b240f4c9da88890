/*
 * Checks that afterPropertiesSet opens every configured path, both file URIs and "yar:" ids
 * through the archive facade. It must pass when each path exists and throw FileNotFoundException
 * when one does not.
 */
package pl.edu.sybeto.yadda.elsevier.parser;

import static org.junit.Assert.fail;

import java.io.FileNotFoundException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;

public class ArchiveAwareResourceAvailabilityCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void passesWhenEveryPathOpensAndFailsOnOneThatDoesNot() throws Exception {
		tmp.newFolder("obj1");
		tmp.newFile("obj1/ENT");
		String file = tmp.newFile("orgs.txt").toURI().toString();
		ArchiveAwareResourceAvailabilityChecker checker = new ArchiveAwareResourceAvailabilityChecker();
		checker.setArchiveFacade(new ArchiveFacade2(tmp.getRoot()));
		checker.setPartTypeName("ENT");
		checker.setPaths(new String[] { file, "yar:obj1" });
		checker.afterPropertiesSet();

		// Reuses the configured checker with the second path switched to a file that was never
		// created.
		checker.setPaths(new String[] { file, file.replace("orgs.txt", "gone.txt") });
		try {
			checker.afterPropertiesSet();
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
