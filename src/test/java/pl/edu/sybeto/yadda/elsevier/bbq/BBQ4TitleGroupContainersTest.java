/*
 * Tests two containers that turn a "$"-joined list of title-group names into a cached search
 * criterion. The ISSN-based container resolves the names through a lambda backed by the groups map
 * and builds the criterion from each group's journals. The tags-based container builds it from the
 * names alone. Tests change the map and then trigger a refresh, through a CONFIGURE life-cycle
 * event or refreshAllData, to see which cached criteria are rebuilt.
 */
package pl.edu.sybeto.yadda.elsevier.bbq;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.yadda.bean.LifeCycleEvent;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser.TitleGroupEntry;
import pl.edu.sybeto.yadda.elsevier.utils.BBQ4TitleGroupUtils;

@SuppressWarnings("deprecation")
public class BBQ4TitleGroupContainersTest {

	private final ElsevierTitleGroupParser parser = new ElsevierTitleGroupParser();
	private final Map<String, TitleGroupEntry> groups = new HashMap<String, TitleGroupEntry>();

	/**
	 * Replaces any group of the same name with a new one holding a single journal, so calling it
	 * again acts as a changed configuration.
	 */
	private void group(String name, String issn) {
		TitleGroupEntry entry = parser.new TitleGroupEntry(name);
		entry.addJournal(parser.new JournalEntry(issn));
		groups.put(name, entry);
	}

	@Test
	public void issnContainerCachesAndRebuildsChangedCriteriaOnConfigure() {
		ISSNBasedBBQ4TitleGroupContainer container = new ISSNBasedBBQ4TitleGroupContainer();
		// Unknown names are filtered out here, whereas the second test's lambda passes them on as
		// null entries.
		container.setTitlegroupContainer(names -> Arrays.stream(names).filter(groups::containsKey).map(groups::get)
				.toArray(TitleGroupEntry[]::new));
		group("a", "1111-1111");
		group("b", "2222-2222");
		SearchCriterion ab = container.getSearchCriterion("a$b");
		SearchCriterion a = container.getSearchCriterion("a");
		assertEquals(BBQ4TitleGroupUtils.generateBBQ(new TitleGroupEntry[] { groups.get("a"), groups.get("b") }, null), ab);
		// The second lookup returns the cached instance, not a rebuilt equal one.
		assertSame(ab, container.getSearchCriterion("a$b"));
		assertNull(container.getSearchCriterion(null));

		// Group b now has a different ISSN. After CONFIGURE, "a" is unchanged and keeps the same
		// instance. "a$b" must be rebuilt and no longer equal the old criterion.
		group("b", "3333-3333");
		container.handleLifeCycleEvent(new LifeCycleEvent(LifeCycleEvent.EVENT_TYPE.CONFIGURE));
		assertSame(a, container.getSearchCriterion("a"));
		SearchCriterion changed = container.getSearchCriterion("a$b");
		assertNotEquals(ab, changed);
		assertEquals(BBQ4TitleGroupUtils.generateBBQ(new TitleGroupEntry[] { groups.get("a"), groups.get("b") }, null), changed);
	}

	@Test
	public void issnContainerGivesNullForGroupWithoutJournalsAndDropsCriterionThatVanished() {
		ISSNBasedBBQ4TitleGroupContainer container = new ISSNBasedBBQ4TitleGroupContainer();
		container.setTitlegroupContainer(names -> Arrays.stream(names).map(groups::get).toArray(TitleGroupEntry[]::new));
		groups.put("empty", parser.new TitleGroupEntry("empty"));
		group("c", "4444-4444");
		assertNull(container.getSearchCriterion("empty"));
		assertNotNull(container.getSearchCriterion("c"));
		// Group "c" is replaced by one without journals, so after the refresh its cached criterion
		// is expected to be gone and give null.
		groups.put("c", parser.new TitleGroupEntry("c"));
		container.refreshAllData();
		assertNull(container.getSearchCriterion("c"));
	}

	@Test
	public void tagsContainerCachesCriterionPerFilterName() {
		TagsBasedBBQ4TitleGroupContainer container = new TagsBasedBBQ4TitleGroupContainer();
		SearchCriterion ab = container.getSearchCriterion("a$b");
		assertEquals(BBQ4TitleGroupUtils.generateBBQ(new String[] { "a", "b" }), ab);
		assertSame(ab, container.getSearchCriterion("a$b"));
		assertNull(container.getSearchCriterion(null));
		// "$" yields no names, so no criterion is built.
		assertNull(container.getSearchCriterion("$"));
	}
}
