/*
 * Tests the creators that turn granted-licence obligations into search and similarity filter
 * definitions, and the helpers that OR definitions together. A stub filter service records every
 * definition a creator registers, so tests check both the returned definition and the order of
 * registration. The public creators register one fixed filter on init and return it for any input.
 * The generic and tag-based creators derive licence names from obligation ids and attribute
 * values.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;
import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.impl.*;
import org.opensaml.lite.xacml.policy.ObligationType;

import pl.edu.sybeto.ceon.search.model.filter.*;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.service2.filter.IFilterDefinitionAwareService;

public class LicenseFilterDefinitionCreatorsTest {

	/**
	 * Prefix that the tag-based creator puts before each title group value in the expected filter
	 * names.
	 */
	private static final String TG = "aas.security.license.elsevier:titlegroup:";

	private final List<FilterDefinition> registered = new ArrayList<FilterDefinition>();
	/**
	 * Records registered definitions in call order and returns null, which the creators ignore.
	 */
	private final IFilterDefinitionAwareService service = r -> {
		registered.add(r.getFilterDefinition());
		return null;
	};

	/**
	 * Builds an obligation with one attribute that holds the given values in order, including
	 * duplicates.
	 */
	private static ObligationType obligation(String id, String... values) {
		ObligationType o = new ObligationType(id);
		AttributeType attr = new AttributeTypeImpl();
		for (String v : values) {
			AttributeValueTypeImpl value = new AttributeValueTypeImpl();
			value.setValue(v);
			attr.getAttributeValues().add(value);
		}
		o.getAttributeAssignments().add(attr);
		return o;
	}

	/**
	 * Expected search form: a filter named after the licence, with a criterion on the "license"
	 * field.
	 */
	private static FilterDefinition search(String license) {
		return new CriterionFilterDefinition(license, new FieldCriterion("license", license));
	}

	private static FilterDefinition similarity(String license) {
		SimilarityFilterDefinition def = new SimilarityFilterDefinition(license);
		def.addLicense(license);
		return def;
	}

	/**
	 * Expected merge result: one OR clause per named part in the given order. The name may be
	 * null.
	 */
	private static BooleanFilterDefinition or(String name, String... parts) {
		BooleanFilterDefinition def = new BooleanFilterDefinition();
		def.setFilterName(name);
		for (String part : parts) {
			def.addFilterClause(new FilterClause(part, SearchOperator.OR));
		}
		return def;
	}

	@Test
	public void publicCreatorsRegisterAndAlwaysReturnThePublicFilter() {
		String pub = "aas.security.license.public";
		var s = new PublicLicenseSearchFilterDefinitionCreator();
		var m = new PublicLicenseSimilarityFilterDefinitionCreator();
		s.setService(service);
		m.setService(service);
		// Each init registers its public filter once, before any createCriterion call.
		s.initFilter();
		m.initFilter();
		assertEquals(List.of(search(pub), similarity(pub)), registered);
		// The obligations do not matter: the public filter comes back even for an unrelated
		// obligation or an empty list.
		assertEquals(search(pub), s.createCriterion(List.of(obligation("other"))));
		assertEquals(similarity(pub), m.createCriterion(List.of()));
	}

	@Test
	public void genericCreatorsTurnGrantedLicensesIntoFilters() {
		var s = new GenericLicenseSearchFilterDefinitionCreator();
		s.setService(service);
		// For each obligation id that starts with "license:access:granted:", the rest of the id is
		// a licence. Here that gives a and b, while "other" is skipped.
		FilterDefinition merged = s.createCriterion(List.of(obligation("license:access:granted:a"),
				obligation("other"), obligation("license:access:granted:b")));
		assertEquals(or("a$b", "a", "b"), merged);
		// Each single-licence filter is registered first, then the merged OR "a$b".
		assertEquals(List.of(search("a"), search("b"), merged), registered);
		// With no granted obligation the creator returns null, and it registers nothing more.
		assertNull(s.createCriterion(List.of(obligation("other"))));

		var m = new GenericLicenseSimilarityFilterDefinitionCreator();
		m.setService(service);
		assertEquals(similarity("c"), m.createCriterion(List.of(obligation("license:access:granted:c"))));
	}

	@Test
	public void elsevierCreatorsBuildOneFilterPerSortedTitleGroups() {
		var s = new ElsevierLicenseTagBasedSearchFilterDefinitionCreator();
		s.setService(service);
		// The values tg2, TG+tg1 and tg2 reduce to the sorted, distinct groups tg1 and tg2. The
		// prefix is dropped where present, and an "_all" group is appended.
		ObligationType granted = obligation("license:access:granted:aas.security.license.elsevier", "tg2", TG + "tg1", "tg2");
		FilterDefinition result = s.createCriterion(List.of(obligation("other"), granted));
		// The name joins the bare groups with "$"; the clauses use the prefixed names.
		assertEquals(or("tg1$tg2$_all", TG + "tg1", TG + "tg2", TG + "_all"), result);
		assertEquals(List.of(search(TG + "tg1"), search(TG + "tg2"),
				search(TG + "_all"), result), registered);
		assertNull(s.createCriterion(List.of(obligation("other"))));

		var m = new ElsevierLicenseTagBasedSimilarityFilterDefinitionCreator();
		m.setService(service);
		// An elsevier grant with no values gives a similarity filter on the "_all" group alone.
		assertEquals(similarity(TG + "_all"),
				m.createCriterion(List.of(obligation("license:access:granted:aas.security.license.elsevier"))));
	}

	@Test
	public void mergeOrsTheNonNullDefinitions() {
		FilterDefinition a = search("a"), b = similarity("b");
		// Null arguments are skipped, and the merged name joins the remaining names with "$".
		assertEquals(or("a$b", "a", "b"), FilterDefinitionCreatorHelper.merge(a, null, b));
		// A leading false leaves the merged definition without a name.
		assertEquals(or(null, "a", "b"), FilterDefinitionCreatorHelper.merge(false, a, b));
		assertEquals(or("a$b", "a", "b"), new FilterDefinitionMerger().merge(List.of(a, b)));
		// A null list and an empty argument list both give null, not an empty OR.
		assertNull(new FilterDefinitionMerger().merge(null));
		assertNull(FilterDefinitionCreatorHelper.merge());
	}
}
