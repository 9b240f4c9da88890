/*
 * Tests the helpers that join and split "$"-separated filter names, build search criteria from
 * title-group names or entries, and compare criteria by value. or() and ranged() build the exact
 * shapes the helpers are expected to return, so assertEquals compares whole criterion trees.
 */
package pl.edu.sybeto.yadda.elsevier.utils;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.ceon.search.model.query.*;
import pl.edu.sybeto.ceon.search.model.query.criteria.*;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.TitleGroupEntry;

public class BBQ4TitleGroupUtilsTest {

	/**
	 * Adds each criterion with the OR operator.
	 */
	private static BooleanCriterion or(SearchCriterion... criteria) {
		BooleanCriterion bc = new BooleanCriterion();
		for (SearchCriterion c : criteria) {
			bc.addCriterion(c, SearchOperator.OR);
		}
		return bc;
	}

	@Test
	public void buildsAndReadsDollarJoinedFilterNames() {
		assertEquals("a$b", BBQ4TitleGroupUtils.buildFilterName(List.of("a", "b")));
		assertEquals("a$b", BBQ4TitleGroupUtils.buildFilterName(new String[] { "a", "b" }));
		assertNull(BBQ4TitleGroupUtils.buildFilterName(new String[0]));
		assertNull(BBQ4TitleGroupUtils.buildFilterName(List.<String>of()));
		// Trace: "b$$ a" gives [b, a]. The empty segment is dropped, the space is trimmed, and the
		// order is kept.
		assertArrayEquals(new String[] { "b", "a" }, BBQ4TitleGroupUtils.getTitleGroupsFromBBQFilterName("b$$ a"));
		assertNull(BBQ4TitleGroupUtils.getTitleGroupsFromBBQFilterName(null));
	}

	@Test
	public void buildsLicenseCriterionFromTitleGroupNames() {
		String prefix = "license:aas.security.license.elsevier:titlegroup:";
		// Each name becomes a license field value of the prefix plus the name, and the values are
		// joined with OR.
		assertEquals(or(new FieldCriterion("license", prefix + "a"), new FieldCriterion("license", prefix + "b")),
				BBQ4TitleGroupUtils.generateBBQ(new String[] { "a", "b" }));
		assertNull(BBQ4TitleGroupUtils.generateBBQ(new String[0]));
	}

	private static SearchCriterion ranged(String issn, SearchCriterion range) {
		BooleanCriterion bc = new BooleanCriterion();
		bc.setOperator(SearchOperator.AND);
		bc.addCriterion(new FieldCriterion("issn", issn));
		bc.addCriterion(range);
		return bc;
	}

	@Test
	public void buildsIssnAndCoverDateCriterionFromEntries() throws Exception {
		ElsevierTitleGroupParser parser = new ElsevierTitleGroupParser();
		TitleGroupEntry g1 = parser.new TitleGroupEntry("g1");
		g1.addJournal(parser.new JournalEntry("1234-567x"));
		// parseDate("2001") gives the first of January 2001, which the formatter is expected to
		// print as 20010101.
		g1.addJournal(parser.new JournalEntry("2222-0000", ElsevierTitleGroupParser.parseDate("2001"), null));
		TitleGroupEntry empty = parser.new TitleGroupEntry("g2");
		TitleGroupEntry g3 = parser.new TitleGroupEntry("g3");
		g3.addJournal(parser.new JournalEntry("3333-0000", null, ElsevierTitleGroupParser.parseDate("200512")));

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// The first journal has only a start date, so the upper bound is null. The third has only
		// an end, and parseDate("200512") prints as 20051201.
		SearchCriterion ranged1 = ranged("2222-0000", new FieldRangeCriterion("publdate", "20010101", null, true));
		SearchCriterion ranged3 = ranged("3333-0000", new FieldRangeCriterion("publdate", null, "20051201", true));
		// Trace: g1 gives an OR of a plain ISSN field, with X upper-cased, and the dated journal's
		// AND. The empty g2 contributes nothing. g3's single journal is still wrapped in its own
		// OR. The outer OR holds one entry per non-empty group.
		assertEquals(or(or(new FieldCriterion("issn", "1234-567X"), ranged1), or(ranged3)),
				BBQ4TitleGroupUtils.generateBBQ(new TitleGroupEntry[] { g1, empty, g3 }, df));
		// If every group is empty, the result is null rather than an empty OR.
		assertNull(BBQ4TitleGroupUtils.generateBBQ(new TitleGroupEntry[] { empty }, df));
	}

	@Test
	public void comparesCriteriaByValue() {
		FieldCriterion a = new FieldCriterion("issn", "1"), b = new FieldCriterion("issn", "2");
		assertTrue(BBQ4TitleGroupUtils.equals(or(a), or(new FieldCriterion("issn", "1"))));
		assertFalse(BBQ4TitleGroupUtils.equals(or(a), or(b)));
		assertFalse(BBQ4TitleGroupUtils.equals(a, null));
		// Filter criteria are compared by filter name and wrapped criterion.
		assertTrue(BBQ4TitleGroupUtils.equals(new FilterCriterion("f", a), new FilterCriterion("f", or(a).getCriteria().get(0))));
		assertFalse(BBQ4TitleGroupUtils.equals(new FilterCriterion("f", a), new FilterCriterion("g", a)));
		assertFalse(BBQ4TitleGroupUtils.equals(new FilterCriterion("f", a), new FilterCriterion("f", b)));
	}
}
