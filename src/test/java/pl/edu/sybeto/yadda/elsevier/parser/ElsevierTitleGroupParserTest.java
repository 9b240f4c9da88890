/*
 * Tests parsing of a title-group file into groups of journals keyed by ISSN, each with an optional
 * cover-date range. parse writes the lines to a temp file and reads it through a Spring
 * FileSystemResource with the given exitOnError flag. d builds midnight dates in the default time
 * zone to compare with the parsed bounds.
 */
package pl.edu.sybeto.yadda.elsevier.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;

import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.JournalEntry;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.TitleGroupEntry;

public class ElsevierTitleGroupParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Map<String, TitleGroupEntry> parse(boolean exitOnError, String... lines) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), Arrays.asList(lines));
		return new ElsevierTitleGroupParser().process(new FileSystemResource(f), exitOnError);
	}

	private static Date d(String yyyyMMdd) throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
	}

	@Test
	public void mapsTitleGroupsToJournalsWithCoverDateRanges() throws Exception {
		Map<String, TitleGroupEntry> m = parse(true, "# groups", "category: TG1 Physics",
				"1234-567x {coverdate 2001-2005}", "2345-6789 {coverdate 200103}", "3456-7890 {coverdate -20050615}",
				"4567-8901", "CATEGORY: TG2", "1111-2222 {coverdate 199901-200012}");
		assertEquals("[TG1, TG2]", new java.util.TreeSet<String>(m.keySet()).toString());
		TitleGroupEntry tg1 = m.get("TG1");
		// The lowercase check character x comes back in upper case, and the journals keep their
		// file order.
		assertEquals("[1234-567X, 2345-6789, 3456-7890, 4567-8901]", tg1.getJournals().keySet().toString());

		// The range 2001-2005 is expected to accept 20030610 and 20050101 but reject 20001231 and
		// a null date.
		JournalEntry both = tg1.getJournal("1234-567X");
		assertTrue(both.isDateInRange(d("20030610")));
		assertTrue(both.isDateInRange(d("20050101")));
		assertFalse(both.isDateInRange(d("20001231")));
		assertFalse(both.isDateInRange(null));

		// A lone 200103 is only a lower bound: 20010228 is out, while 20010301 and any later date
		// are in.
		JournalEntry from = tg1.getJournal("2345-6789");
		assertFalse(from.isDateInRange(d("20010228")));
		assertTrue(from.isDateInRange(d("20010301")));
		assertTrue(from.isDateInRange(d("20300101")));

		// A leading '-' gives only an upper bound, which includes 20050615 and excludes the next
		// day.
		JournalEntry to = tg1.getJournal("3456-7890");
		assertTrue(to.isDateInRange(d("19000101")));
		assertTrue(to.isDateInRange(d("20050615")));
		assertFalse(to.isDateInRange(d("20050616")));

		// A journal with no range accepts even a null date.
		assertTrue(tg1.getJournal("4567-8901").isDateInRange(null));
		JournalEntry tg2 = m.get("TG2").getJournal("1111-2222");
		// Month bounds both resolve to the first day of their month, so 199901-200012 gives
		// 19990101 to 20001201.
		assertEquals(d("19990101"), tg2.getDateFrom());
		assertEquals(d("20001201"), tg2.getDateTo());
	}

	@Test
	public void badCoverDateFailsOnlyWithExitOnError() throws Exception {
		// One bad range has three parts and the other is not a number.
		for (String bad : new String[] { "{coverdate 2001-2003-2005}", "{coverdate abcd}" }) {
			try {
				parse(true, "category: TG", "1111-2222 " + bad);
				fail(bad);
			} catch (ParserException expected) {
			}
			// With exitOnError false the bad journal line is dropped and the following journal is
			// still read.
			assertEquals("[3333-4444]",
					parse(false, "category: TG", "1111-2222 " + bad, "3333-4444").get("TG").getJournals().keySet()
							.toString());
		}
	}
}
