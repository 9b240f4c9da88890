/*
 * Tests a search proxy that wraps a stub backend and runs named filters around its calls. The stub
 * and the filters append markers to one shared log, so each test can check both which steps ran
 * and their exact order. For queries, the requested filter ids select from the query filter list;
 * for searches, "sec-filter" parameters select from the search filter list. Preprocessing runs in
 * a fixed order that ignores request order, and postprocessing runs in reverse. Backend resumption
 * tokens are replaced by external tokens that work only once.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import static org.junit.Assert.*;

import java.util.*;

import org.junit.Test;

import pl.edu.sybeto.ceon.search.model.filter.*;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.aas.proxy.criterion.CriterionCreatorResponse;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.*;
import pl.edu.sybeto.yadda.service2.common.ParameterRequest;
import pl.edu.sybeto.yadda.service2.filter.*;
import pl.edu.sybeto.yadda.service2.search.*;

public class FilterDefinitionBasedSecuredSearchServiceTest {

	/**
	 * Holds, in call order, every "pre"/"post" filter marker and every backend marker, so the
	 * whole-list assertions also catch any extra or missing step.
	 */
	private final List<Object> log = new ArrayList<Object>();
	private final List<FilterDefinition> registered = new ArrayList<FilterDefinition>();
	private final GenericResponse ok = new GenericResponse();
	private final IndexTermsResponse terms = new IndexTermsResponse();
	private final SearchResultsResponse results = new SearchResultsResponse(null);

	/**
	 * The stub's query returns "page2" only when the incoming token is null. Any second page
	 * therefore ends paging with a null token.
	 */
	private final ISearchService backend = new ISearchService() {
		public GenericResponse addFilterDefinition(AddFilterDefinitionRequest r) {
			registered.add(r.getFilterDefinition());
			return ok;
		}
		public SearchResponse query(QueryIndexesRequest r) {
			log.add("query:" + r.getResumptionToken());
			SearchResponse resp = new SearchResponse();
			resp.setResumptionToken(r.getResumptionToken() == null ? "page2" : null);
			return resp;
		}
		public SearchResultsResponse search(SearchIndexRequest r) {
			// Logs null when the proxy leaves no additional parameters; the test at 124 relies on
			// this to show an emptied array becomes null.
			log.add(r.getAdditionalParams() == null ? null : List.of(r.getAdditionalParams()));
			return results;
		}
		public SearchResultsResponse search(MoreLikeThisIndexRequest r) {
			return results;
		}
		public IndexTermsResponse terms(IndexTermsRequest r) {
			return terms;
		}
		public GenericResponse removeFilterDefinition(ParameterRequest<String> r) {
			return ok;
		}
		public GetFeaturesResponse getFeatures(GetFeaturesRequest r) {
			return new GetFeaturesResponse(new HashSet<String>(List.of("x")));
		}
	};

	private final FilterDefinitionBasedSecuredSearchService service = new FilterDefinitionBasedSecuredSearchService();
	{
		service.setSearch(backend);
		service.setQueryFilterEncapsulators(List.of(filter("A"), filter("B"), filter("C")));
		service.setSearchFilterEncapsulators(List.of(filter("A"), filter("B")));
		service.init();
	}

	/**
	 * Each filter passes the request and response through unchanged and only logs "pre"+id or
	 * "post"+id, so the log shows the filter order.
	 */
	private <Q, R> IFilter<Q, R> filter(final String id) {
		return new IFilter<Q, R>() {
			public String identify() {
				return id;
			}
			public Q preprocess(Q request, FilterProcessingContext ctx) {
				log.add("pre" + id);
				return request;
			}
			public R postprocess(R response, FilterProcessingContext ctx) {
				log.add("post" + id);
				return response;
			}
		};
	}

	/**
	 * Set.of throws on duplicate ids, so each call must name each filter at most once.
	 */
	private QueryIndexesRequest query(String token, String... filterIds) {
		QueryIndexesRequest req = new QueryIndexesRequest();
		req.setResumptionToken(token);
		req.setFilterIds(Set.of(filterIds));
		return req;
	}

	private static AdditionalSearchParameter secFilter(String id) {
		return new AdditionalSearchParameter("sec-filter", id);
	}

	@Test
	public void queryRunsNamedFiltersAndPagesThroughExternalTokens() {
		// The ids are given as C then A, yet the expected log starts preA, preC. Filter order
		// therefore does not follow the order in the request.
		String token = service.query(query(null, "C", "A")).getResumptionToken();
		assertNotNull(token);
		// The caller gets an external token in place of the backend's "page2".
		assertNotEquals("page2", token);
		// Passing the external token back reaches the backend as "page2" with no filters run. The
		// stub then answers with a null token, so paging ends.
		assertNull(service.query(query(token)).getResumptionToken());
		assertEquals(List.of("preA", "preC", "query:null", "postC", "postA", "query:page2"), log);

		// A second use of the same external token is refused. The log stays at 6 entries, which
		// shows the backend was not called.
		assertEquals("ERROR_AUTH", service.query(query(token)).getError().getCode());
		assertEquals(6, log.size());
	}

	@Test
	public void unknownFilterIdGivesFilterError() {
		// One unknown id fails the whole query. The empty log shows that even the valid filter A
		// was not preprocessed.
		assertEquals("ERROR_FILTER", service.query(query(null, "A", "Z")).getError().getCode());
		SearchIndexRequest req = new SearchIndexRequest();
		req.setAdditionalParams(new AdditionalSearchParameter[] { secFilter("C") });
		assertEquals("ERROR_FILTER", service.search(req).getError().getCode());
		assertTrue(log.isEmpty());
	}

	@Test
	public void searchTakesSecFilterParamsOutAndRunsThoseFilters() {
		AdditionalSearchParameter other = new AdditionalSearchParameter("other", "y");
		SearchIndexRequest req = new SearchIndexRequest();
		// The parameters are listed B, other, A, but the filters run A then B. Only the non-filter
		// parameter "other" reaches the backend.
		req.setAdditionalParams(new AdditionalSearchParameter[] { secFilter("B"), other, secFilter("A") });
		assertSame(results, service.search(req));
		assertEquals(List.of("preA", "preB", List.of(other), "postB", "postA"), log);

		req.setAdditionalParams(new AdditionalSearchParameter[] { secFilter("B") });
		service.search(req);
		// After the first search (5 entries) the log gains preB at index 5 and then the backend's
		// entry at index 6. That entry is null because removing the only parameter leaves none.
		assertNull(log.get(6));
	}

	@Test
	public void passesThroughAndAdvertisesQueryFilters() {
		assertSame(terms, service.terms(new IndexTermsRequest()));
		assertSame(results, service.search(new MoreLikeThisIndexRequest()));
		assertSame(ok, service.removeFilterDefinition(new ParameterRequest<String>()));
		FilterDefinition def = new CriterionFilterDefinition("f", null);
		assertSame(ok, service.addFilterDefinition(new AddFilterDefinitionRequest(def, false)));
		assertEquals(List.of(def), registered);
		assertTrue(log.isEmpty());
		// Features are the backend's "x" plus REQUIRES_AUTHORIZATION plus one filter_aware entry
		// per query filter id.
		assertEquals(Set.of("x", "REQUIRES_AUTHORIZATION", "filter_aware:A", "filter_aware:B", "filter_aware:C"),
				service.getFeatures(new GetFeaturesRequest()).getFeatures());
	}

	private static CriterionCreatorResponse<FilterDefinition> crit(String license) {
		// A null licence gives a response built from the boolean true. Any other licence gives a
		// criterion definition on the "license" field.
		return license == null ? new CriterionCreatorResponse<FilterDefinition>(true)
				: new CriterionCreatorResponse<FilterDefinition>(new CriterionFilterDefinition("lic", new FieldCriterion("license", license)));
	}

	@Test
	public void tokenCriterionIsComparedByValue() {
		// The service's equals compares the wrapped definitions by value: identical licence
		// criteria match, while different licences or a boolean-only response against a criterion
		// do not.
		assertFalse(service.equals(crit(null), crit("a")));
		assertFalse(service.equals(crit("a"), crit(null)));
		assertTrue(service.equals(crit("a"), crit("a")));
		assertFalse(service.equals(crit("a"), crit("b")));
	}

	@Test
	public void helperAndsSecurityFilterWithQueryFilter() {
		SearchQuery q = new SearchQuery();
		// With no filter name on the query, the security filter name is used as is and nothing is
		// registered.
		assertEquals("sec", FilterDefinitionBasedSecuredSearchServiceHelper.mergeFilters(q, "sec", backend).getFilterName());
		assertTrue(registered.isEmpty());

		q.setFilterName("user");
		// With a user filter, a new AND definition named "user$sec" combines both names and is
		// registered with the backend before use.
		assertEquals("user$sec", FilterDefinitionBasedSecuredSearchServiceHelper.mergeFilters(q, "sec", backend).getFilterName());
		BooleanFilterDefinition expected = new BooleanFilterDefinition();
		expected.setFilterName("user$sec");
		expected.addFilterClause(new FilterClause("user", SearchOperator.AND));
		expected.addFilterClause(new FilterClause("sec", SearchOperator.AND));
		assertEquals(List.of(expected), registered);
	}
}
