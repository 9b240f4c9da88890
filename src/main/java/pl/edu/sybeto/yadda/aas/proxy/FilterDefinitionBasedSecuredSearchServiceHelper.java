/*
 * Adds a security filter to a search query. If the query already names a filter, an AND of both
 * filters is registered with the search service under a combined name.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import pl.edu.sybeto.ceon.search.model.filter.BooleanFilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.FilterClause;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.yadda.elsevier.utils.BBQ4TitleGroupUtils;
import pl.edu.sybeto.yadda.service2.search.AddFilterDefinitionRequest;
import pl.edu.sybeto.yadda.service2.search.ISearchService;

public class FilterDefinitionBasedSecuredSearchServiceHelper {

	public static SearchQuery mergeFilters(SearchQuery query,
			String newFilterName, ISearchService search) {
		String regularFilterName = null;
		if (query.getFilterName() != null) {
			regularFilterName = query.getFilterName();
		}
		// The boolean filter requires both clauses. It must be registered before the query names
		// it.
		if (regularFilterName != null) {
			// merge two filters
			String concatName = BBQ4TitleGroupUtils
					.buildFilterName(new String[] { regularFilterName,
							newFilterName });
			BooleanFilterDefinition boolFilter = new BooleanFilterDefinition();
			boolFilter.setFilterName(concatName);

			// first filter
			boolFilter.addFilterClause(new FilterClause(regularFilterName,
					SearchOperator.AND));
			// second filter
			boolFilter.addFilterClause(new FilterClause(newFilterName,
					SearchOperator.AND));

			search
					.addFilterDefinition(new AddFilterDefinitionRequest(
							boolFilter, false));
			// The query is modified in place and then returned.
			query.setFilterName(concatName);
		} else {
			query.setFilterName(newFilterName);
		}
		return query;
	}

}
