// Stand-in for the service2 search API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.common.ParameterRequest;
import pl.edu.sybeto.yadda.service2.filter.IFilterDefinitionAwareService;

/**
 * Search service over indexes; queries may name filter definitions registered with it.
 */
public interface ISearchService extends IFilterDefinitionAwareService {

	SearchResponse query(QueryIndexesRequest request);

	SearchResultsResponse search(SearchIndexRequest request);

	SearchResultsResponse search(MoreLikeThisIndexRequest request);

	IndexTermsResponse terms(IndexTermsRequest request);

	GenericResponse removeFilterDefinition(ParameterRequest<String> request);

	GetFeaturesResponse getFeatures(GetFeaturesRequest request);
}
