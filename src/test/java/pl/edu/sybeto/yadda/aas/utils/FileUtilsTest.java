/*
 * Tests path resolution and file reading. A classpath resource resolves to the absolute path of
 * this test's own compiled class, whether or not the classpath prefix is given. getFileContent
 * returns a plain file's text unchanged, line breaks included.
 */
package pl.edu.sybeto.yadda.aas.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsByClasspathAndByPlainPath() throws Exception {
		String resource = "pl/edu/sybeto/yadda/aas/utils/FileUtilsTest.class";
		// This test's own class file is used because it is sure to be on the classpath.
		File onClasspath = new File(FileUtils.class.getResource("/" + resource).toURI());
		assertEquals(onClasspath.getAbsolutePath(), FileUtils.resolveAbsolutePath(FileUtils.CLASSPATH_PREFIX + resource));
		assertEquals(onClasspath.getAbsolutePath(), FileUtils.resolveAbsolutePath(resource));

		File plain = tmp.newFile("plain.txt");
		Files.write(plain.toPath(), "first\nsecond\n".getBytes("UTF-8"));
		// The trailing newline must survive the read.
		assertEquals("first\nsecond\n", FileUtils.getFileContent(plain.getAbsolutePath()));
	}
}
