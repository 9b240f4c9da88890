/*
 * Wraps the delegate search service so that query and search calls are limited by the caller's
 * licenses and can run named pre- and post-filters. While skipLicenses is true, which is the
 * default, every call is treated as allow-all. Otherwise the caller id from securityRequestHandler
 * is used to fetch license obligations. criterionCreatorManager turns these into a filter
 * definition, which is registered with the delegate and ANDed into the user's query. Requested
 * filter ids select entries from the configured filter lists. For paged queries the delegate's
 * resumption token is stored with the criterion and replaced by a random external token.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.opensaml.lite.xacml.policy.ObligationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.query.SearchQuery;
import pl.edu.sybeto.yadda.aas.client.YaddaErrorAwareResult;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.criterion.CriterionCreatorResponse;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ICriterionCreatorManager;
import pl.edu.sybeto.yadda.aas.proxy.token.CacheEntry;
import pl.edu.sybeto.yadda.aas.proxy.token.TokenSecurityException;
import pl.edu.sybeto.yadda.service.search.query.additional.AdditionalSearchParameter;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ParameterRequest;
import pl.edu.sybeto.yadda.service2.filter.FilterProcessingContext;
import pl.edu.sybeto.yadda.service2.filter.FilterProcessingException;
import pl.edu.sybeto.yadda.service2.filter.IFilter;
import pl.edu.sybeto.yadda.service2.search.AddFilterDefinitionRequest;
import pl.edu.sybeto.yadda.service2.search.ISearchService;
import pl.edu.sybeto.yadda.service2.search.IndexTermsRequest;
import pl.edu.sybeto.yadda.service2.search.IndexTermsResponse;
import pl.edu.sybeto.yadda.service2.search.MoreLikeThisIndexRequest;
import pl.edu.sybeto.yadda.service2.search.QueryIndexesRequest;
import pl.edu.sybeto.yadda.service2.search.SearchIndexRequest;
import pl.edu.sybeto.yadda.service2.search.SearchResponse;
import pl.edu.sybeto.yadda.service2.search.SearchResultsResponse;

public class FilterDefinitionBasedSecuredSearchService extends
		AbstractSecuredSearchService<String, FilterDefinition> implements
		ISearchService {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Shared by all instances. It supplies the random part of every external resumption token made
	 * by generateExternalToken.
	 */
	private static final SecureRandom tokenRandom = new SecureRandom();

	/**
	 * During method execution shall store security criterion retrieved from the
	 * use licenses and refine user query in order to support security
	 * restrictions.
	 */
	private ICriterionCreatorManager<FilterDefinition> criterionCreatorManager;

	/**
	 * During method execution shall store custom query filters.
	 */
	private List<IFilter<QueryIndexesRequest, SearchResponse>> queryFilterEncapsulators;

	/**
	 * Holds the ids of the query filters and is filled only by init(). Until init() runs the set
	 * is empty, so query() reports every requested filter id as unavailable.
	 */
	private final Set<String> auxQueryFilterEncapsulatorsIds = new HashSet<String>();

	/**
	 * During method execution shall store custom search filters.
	 */
	private List<IFilter<SearchIndexRequest, SearchResultsResponse>> searchFilterEncapsulators;

	/**
	 * Holds the ids of the search filters, filled only by init(). It is checked by
	 * getUnavailaibleSearchFilters, in the same way as the query set.
	 */
	private final Set<String> auxSearchFilterEncapsulatorsIds = new HashSet<String>();

	/**
	 * Extracts user id from request parameters.
	 */
	private ISecurityRequestHandler securityRequestHandler;
	
	/**
	 * While true, query and search never call licAuthzFacade or criterionCreatorManager. They
	 * build an allow-all response with no security criterion and pass null obligations.
	 */
	private boolean skipLicenses = true;
	
	public FilterDefinitionBasedSecuredSearchService() {
		// This is the default way to read the user id from a request. setSecurityRequestHandler
		// can replace it.
		this.securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
	}
	
	/**
	 * Must be called after the filter lists are set. Ids are only ever added, so a second call
	 * after replacing a list keeps the old ids as well.
	 */
	public void init() {
		if (queryFilterEncapsulators != null) {
			for (IFilter<QueryIndexesRequest, SearchResponse> filter : queryFilterEncapsulators) {
				auxQueryFilterEncapsulatorsIds.add(filter.identify());
			}
		}
		if (searchFilterEncapsulators != null) {
			for (IFilter<SearchIndexRequest, SearchResultsResponse> filter : searchFilterEncapsulators) {
				auxSearchFilterEncapsulatorsIds.add(filter.identify());
			}
		}
	}

	/**
	 * Two allow-all responses are equal, and an allow-all response never equals a restricted one.
	 * Otherwise only the security criteria are compared, using SecurityCriterionComparatorHelper.
	 */
	@Override
	public boolean equals(CriterionCreatorResponse<FilterDefinition> crit1,
			CriterionCreatorResponse<FilterDefinition> crit2) {
		if (crit1.isAllowAll()) {
			if (crit2.isAllowAll()) {
				return true;
			}
			return false;
		}
		if (crit2.isAllowAll()) {
			return false;
		}

		return SecurityCriterionComparatorHelper.equals(crit1
				.getSecurityCriterion(), crit2.getSecurityCriterion());
	}

	/**
	 * Each registered query filter whose id the request lists gets the output of the previous
	 * filter, in list order. Requested ids with no registered filter are skipped here, because
	 * query() has already rejected them.
	 */
	protected QueryIndexesRequest processRequest(QueryIndexesRequest request,
			FilterProcessingContext context) throws FilterProcessingException {
		if (request.getFilterIds() != null && !request.getFilterIds().isEmpty() && queryFilterEncapsulators != null) {
			for (IFilter<QueryIndexesRequest, SearchResponse> filter : queryFilterEncapsulators) {
				if (request.getFilterIds().contains(filter.identify())) {
					request = filter.preprocess(request, context);
				}
			}
		}
		return request;
	}

	protected SearchResponse processResponse(SearchResponse response,
			FilterProcessingContext context, Set<String> filterIds) throws FilterProcessingException {
		if (filterIds != null && !filterIds.isEmpty() && queryFilterEncapsulators != null) {
			
			// Walks the list backwards so that filters nest. For filters [A, B], preprocessing
			// runs A then B, and postprocessing runs B then A.
			for (int i = queryFilterEncapsulators.size() - 1; i >= 0; i--) {
				IFilter<QueryIndexesRequest, SearchResponse> filter = queryFilterEncapsulators.get(i);
				if (filterIds.contains(filter.identify())) {
					response = filter.postprocess(response, context);
				}
			}
		}
		return response;
	}
	
	/**
	 * Verifies if all the ids of filters which have to be processed are
	 * registered. If there exist some unregistered filter ids in the specified
	 * collection then they are returned, and null otherwise.
	 */
	protected Set<String> getUnavailaibleQueryFilters(Collection<String> filterIds) {
		// Returns null rather than an empty set when every id is registered, and callers test for
		// null. A null or empty input also gives null.
		Set<String> result = null;
		if (filterIds != null && !filterIds.isEmpty()) {
			for (String currentFilterId : filterIds) {
				if (! auxQueryFilterEncapsulatorsIds.contains(currentFilterId)) {
					if (result == null) {
						result = new HashSet<String>();
					}
					result.add(currentFilterId);
				}
			}
		}
		return result;
	}

	protected SearchResponse query(QueryIndexesRequest request, FilterProcessingContext context) throws FilterProcessingException {
		// Unknown filter ids are rejected before the delegate is called at all.
		Set<String> unavailableFilters = getUnavailaibleQueryFilters(request.getFilterIds());
		
		if (unavailableFilters == null) {
			return processResponse(search.query(processRequest(request, context)), context, request.getFilterIds());
		} else {
			throw new FilterProcessingException("following filters are unavailable: " + toString(unavailableFilters));
		}
	}
	
	/**
	 * Joins the parts with ", ", so {a, b} gives "a, b". The order is the set's iteration order.
	 */
	protected String toString(Set<String> parts) {
		StringBuffer strBuff = new StringBuffer();
		int idx = 0;
		for(String part : parts) {
			if (idx > 0) {
				strBuff.append(", ");
			}
			strBuff.append(part);
			idx++;
		}
		return strBuff.toString();
	}

	@Override
	public SearchResponse query(QueryIndexesRequest request) {

		// ask authorisation service for authorisation criteria
		// take all the licenses as criterion, which can be provided to the user
		CriterionCreatorResponse<FilterDefinition> critResponse;
		Collection<ObligationType> obligations;
		// This allow-all response has no security criterion, so the user's query is left unchanged
		// below.
		if (this.skipLicenses) {
			critResponse = new CriterionCreatorResponse<FilterDefinition>(true);
			obligations = null;
		} else {
			YaddaErrorAwareResult<Set<ObligationType>> secResult = licAuthzFacade
					.retrieveLicenseObligations(this.securityRequestHandler
							.extract(request));
			// A failure to fetch obligations ends the call with that error, and nothing is sent to
			// the delegate.
			if (secResult.getError() != null) {
				log.error("got error from security client: "
						+ secResult.getError().getCode() + ", "
						+ secResult.getError().getMssg());
				return new SearchResponse(secResult.getError());
			}
			obligations = secResult.getData();
			critResponse = this.criterionCreatorManager
					.createCriteria(obligations);
		}

		// The criterion must be registered with the delegate before the merged boolean filter
		// below refers to it by name.
		if (critResponse.getSecurityCriterion() != null) {
			// if valid security criterion was created then feed registry
			this.search.addFilterDefinition(new AddFilterDefinitionRequest(
					critResponse.getSecurityCriterion(), false));
		}

		// call method query of SearchService (needed to start paging)
		if (request.getResumptionToken() == null) {
			// This branch handles a first page, with no resumption token. A response that is
			// neither allow-all nor carrying a criterion is refused with ERROR_AUTH.
			if (shouldBeProcessed(critResponse)) {
				if (critResponse.getSecurityCriterion() != null) {
					// we should modify SearchQuery object of the user in
					// order to be sure that only the objects
					// that really have to be returned will be visible in the
					// end result
					if (request.getQuery() != null) {
						// The user's own filter is combined with the security filter, so both must
						// match.
						request
								.setQuery(FilterDefinitionBasedSecuredSearchServiceHelper
										.mergeFilters(
												request.getQuery(),
												critResponse
														.getSecurityCriterion()
														.getFilterName(),
												this.search));
					} else {
						// With no user query, the result is restricted only by the security
						// filter.
						SearchQuery searchQuery = new SearchQuery();
						searchQuery.setFilterName(critResponse
								.getSecurityCriterion().getFilterName());
						request.setQuery(searchQuery);
					}
				}
				try {
				    // Filters can read the obligations under this attribute name. The attribute is
				    // absent when licenses are skipped.
				    FilterProcessingContext filterCtx = new FilterProcessingContext();
				    if (obligations != null) {
				        filterCtx.storeAttribute("ATTR_OBLIGATIONS_COLLECTION", obligations);
				    }
					// This call runs the selected filters around the delegate query and throws
					// FilterProcessingException for unknown filter ids. The delegate's token in
					// the result is then swapped for the one storeEntry returns for it and this
					// criterion.
					SearchResponse internalResponse = query(request, filterCtx);
					// if the user will decide to continue paging, the stored security criterion will be used
					// as an additional parameter to the query method
					internalResponse
							.setResumptionToken(storeEntry(internalResponse
									.getResumptionToken(), critResponse));
					return internalResponse;
				} catch (FilterProcessingException e) {
					String msg = "Exception occured when processing filters!";
					log.error(msg, e);
					return new SearchResponse(new YaddaError(
							"ERROR_FILTER",
							"Exception occured when processing filters!", e));
				}
			} else {
				return new SearchResponse(new YaddaError(
						"ERROR_AUTH",
						"Permission not granted to retrieve search results!"));
			}
		} else {
			try {
				// Looks up the cached entry for the external token against the current criterion.
				// A null result means the token is unknown. TokenSecurityException means the
				// criteria have changed since the token was issued.
				CacheEntry<String, FilterDefinition> cacheEntry = getCachedEntryWithSecurityCriterionCheckAndRemoval(
						request.getResumptionToken(), critResponse);
				if (cacheEntry != null) {
					// The delegate receives its own internal token, never the external one.
					request.setResumptionToken(cacheEntry.getInternalToken());
					FilterProcessingContext filterCtx = new FilterProcessingContext();
                                        if (obligations != null) {
                                            filterCtx.storeAttribute("ATTR_OBLIGATIONS_COLLECTION", obligations);
                                        }
					SearchResponse internalResponse = query(request, filterCtx);
					// The next token is bound to the criterion cached with the old token, not to
					// the one computed for this call.
					internalResponse
							.setResumptionToken(storeEntry(internalResponse
									.getResumptionToken(), cacheEntry
									.getSecurityCriterion()));
					return internalResponse;
				} else {
					String message = "invalid resumption token: "
							+ request.getResumptionToken();
					log.warn(message);
					SearchResponse result = new SearchResponse();
					result.setError(new YaddaError("ERROR_AUTH",
							message));
					return result;
				}
			} catch (TokenSecurityException e) {
				// there was an atempt to apply incorrect token
				String message = "Security constraints were violated: security criteria have changed!";
				log.warn(message);
				return new SearchResponse(
						new YaddaError(
								"ERROR_AUTH",
								"Security constraints were violated: security criteria have changed!",
								e));
			} catch (FilterProcessingException e) {
				String msg = "Exception occured when processing filters!";
				log.error(msg, e);
				return new SearchResponse(new YaddaError(
						"ERROR_FILTER",
						"Exception occured when processing filters!", e));
			}
		}
	}

	/**
	 * Processing is allowed when access is unrestricted or a security criterion exists. A
	 * restricted response with no criterion is refused.
	 */
	protected boolean shouldBeProcessed(
			CriterionCreatorResponse<FilterDefinition> critResponse) {
		if (critResponse.isAllowAll()) {
			return true;
		}
		if (critResponse.getSecurityCriterion() != null) {
			return true;
		}
		return false;
	}

	@Override
	protected String generateExternalToken(String internalToken) {
		// The internal token is not used. The result is the current time in milliseconds, a dash,
		// then a 130-bit random number in base 32, which is at most 26 digits.
		return (System.currentTimeMillis() + "-" + new BigInteger(130, tokenRandom).toString(32));
	}

	@Override
	protected Logger getLogger() {
		return log;
	}

	/**
	 * Filter definitions go straight to the delegate, with no license check.
	 */
	@Override
	public GenericResponse addFilterDefinition(AddFilterDefinitionRequest request) {
		// gently delegating to search service
		return search.addFilterDefinition(request);
	}

	@Override
	public GenericResponse removeFilterDefinition(ParameterRequest<String> request) {
		// gently delegating to search service
		return this.search.removeFilterDefinition(request);
	}

	/**
	 * Follows the same license and filter-merge steps as query(), but without resumption tokens,
	 * so nothing is cached.
	 */
	@Override
	public SearchResultsResponse search(SearchIndexRequest request) {
		CriterionCreatorResponse<FilterDefinition> critResponse;
		Collection<ObligationType> obligations;
		if (this.skipLicenses) {
			critResponse = new CriterionCreatorResponse<FilterDefinition>(true);
			obligations = null;
		} else {
			YaddaErrorAwareResult<Set<ObligationType>> secResult = licAuthzFacade
					.retrieveLicenseObligations(this.securityRequestHandler
							.extract(request));
			if (secResult.getError() != null) {
				log.error("got error from security client: "
						+ secResult.getError().getCode() + ", "
						+ secResult.getError().getMssg());
				return new SearchResultsResponse(secResult.getError());
			}
			obligations = secResult.getData();
			critResponse = this.criterionCreatorManager
					.createCriteria(obligations);
		}

		// The criterion is registered first because mergeFilters refers to it by name.
		if (critResponse.getSecurityCriterion() != null) {
			// if valid security criterion was created then feed registry
			this.search.addFilterDefinition(new AddFilterDefinitionRequest(
					critResponse.getSecurityCriterion(), false));
		}
		if (shouldBeProcessed(critResponse)) {
			if (critResponse.getSecurityCriterion() != null) {
				// we should modify SearchQuery object of the user in
				// order to be sure that only the objects
				// that really have to be returned will be visible in the
				// end result
				if (request.getQuery() != null) {
					request
							.setQuery(FilterDefinitionBasedSecuredSearchServiceHelper
									.mergeFilters(request.getQuery(),
											critResponse.getSecurityCriterion()
													.getFilterName(),
											this.search));
				} else {
					SearchQuery searchQuery = new SearchQuery();
					searchQuery.setFilterName(critResponse
							.getSecurityCriterion().getFilterName());
					request.setQuery(searchQuery);
				}
			}
			try {
				// The context carries the obligations to the search filters. Nothing is stored
				// when licenses are skipped.
				FilterProcessingContext filterCtx = new FilterProcessingContext();
				if (obligations != null) {
				    filterCtx.storeAttribute("ATTR_OBLIGATIONS_COLLECTION", obligations);
				}
				// This call removes "sec-filter" parameters from the request before it reaches the
				// delegate.
				return search(request, filterCtx);
			} catch (FilterProcessingException e) {
				String msg = "Exception occured when processing filters!";
				log.error(msg, e);
				return new SearchResultsResponse(new YaddaError(
						"ERROR_FILTER",
						"Exception occured when processing filters!", e));
			}
		} else {
			return new SearchResultsResponse(new YaddaError(
					"ERROR_AUTH",
					"Permission not granted to retrieve search results!"));
		}
	}

	/**
	 * Term lookups skip license checks and filters.
	 */
	@Override
	public IndexTermsResponse terms(IndexTermsRequest request) {
		// gently delegating to search service
		return search.terms(request);
	}
	
	/**
	 * The filter ids are extracted first because extraction changes the request. An unknown id
	 * then throws before the delegate is called.
	 */
	protected SearchResultsResponse search(SearchIndexRequest request, FilterProcessingContext context) throws FilterProcessingException {
		Collection<String> filterIds = extractFilterIdsAndConsume(request);
		Set<String> unavailableFilters = getUnavailaibleSearchFilters(filterIds);
		if (unavailableFilters == null) {
			return processResponse(search.search(processRequest(request, context, filterIds)), context, filterIds);
		} else {
			throw new FilterProcessingException("following filters are unavailable: " + toString(unavailableFilters));
		}
	}
	
	/**
	 * Extracts filter ids from the specified request and consumes them,
	 * which means that if some additional params will include them, then they
	 * will be removed and thus they will not be sent to the target method which
	 * does not support them.
	 * 
	 * @param request
	 * @return Set of filter ids, or null if none were found.
	 */
	Collection<String> extractFilterIdsAndConsume(SearchIndexRequest request) {
		// For example, params [sec-filter x, other y, sec-filter z] give {x, z} and leave the
		// request with [y]. With no sec-filter entries the array is untouched and null is
		// returned.
		if (request.getAdditionalParams() != null && request.getAdditionalParams().length > 0) {
			Set<String> filterIds = null;
			int consumedCount = 0;
			for (int i = 0; i < request.getAdditionalParams().length; i++) {
				AdditionalSearchParameter currentParam = request.getAdditionalParams()[i];
				if (currentParam != null && "sec-filter".equals(currentParam.getType())) {
					if (filterIds == null) {
						filterIds = new HashSet<String>();
					}
					// Duplicate filter values collapse into one entry of the set.
					filterIds.add(currentParam.getValue());
					//setting to null, which means that this param is consumed
					request.getAdditionalParams()[i] = null;
					consumedCount++;
				}
			}
			if (consumedCount > 0) {
				// When every entry was consumed the params become null. Otherwise the array is
				// rebuilt from its non-null entries, which also drops any nulls that were already
				// present.
				if (consumedCount == request.getAdditionalParams().length) {
					//all additional params are consumed
					request.setAdditionalParams(null);
				} else {
					//detected nonnull (not consumed) param
					List<AdditionalSearchParameter> paramsList = new ArrayList<AdditionalSearchParameter>();
					for (int i = 0; i < request.getAdditionalParams().length; i++) {
						if (request.getAdditionalParams()[i] != null) {
							paramsList.add(request.getAdditionalParams()[i]);
						}
					}
					//overwriting final additional params
					request.setAdditionalParams(paramsList.toArray(new AdditionalSearchParameter[paramsList.size()]));
				}
			}	
			return filterIds;
		}
		return null;
	}
	
	/**
	 * Verifies if all the ids of filters which have to be processed are
	 * registered. If there exist some unregistered filter ids in the specified
	 * collection then they are returned, and null otherwise.
	 */
	protected Set<String> getUnavailaibleSearchFilters(Collection<String> filterIds) {
		// Same rule as for query filters, but checked against the search filter ids.
		Set<String> result = null;
		if (filterIds != null && !filterIds.isEmpty()) {
			for (String currentFilterId : filterIds) {
				if (! auxSearchFilterEncapsulatorsIds.contains(currentFilterId)) {
					if (result == null) {
						result = new HashSet<String>();
					}
					result.add(currentFilterId);
				}
			}
		}
		return result;
	}

	protected SearchIndexRequest processRequest(SearchIndexRequest request,
			FilterProcessingContext context, Collection<String> filterIds) throws FilterProcessingException {
		// Filters run in list order, each taking the previous filter's output.
		if (filterIds != null && !filterIds.isEmpty() && searchFilterEncapsulators != null) {
			for (IFilter<SearchIndexRequest, SearchResultsResponse> filter : searchFilterEncapsulators) {
				if (filterIds.contains(filter.identify())) {
					request = filter.preprocess(request, context);
				}
			}
		}
		return request;
	}

	protected SearchResultsResponse processResponse(
			SearchResultsResponse response, FilterProcessingContext context, 
			Collection<String> filterIds) throws FilterProcessingException {
		if (filterIds != null && !filterIds.isEmpty() && searchFilterEncapsulators != null) {
			
			// Runs in reverse list order, so postprocessing unwinds the preprocessing.
			for (int i = searchFilterEncapsulators.size() - 1; i >= 0; i--) {
				IFilter<SearchIndexRequest, SearchResultsResponse> filter = searchFilterEncapsulators.get(i);
				if (filterIds.contains(filter.identify())) {
					response = filter.postprocess(response, context);
				}
			}
		}
		return response;
	}

	/**
	 * Extends list of supported features with custom query filters identifiers if some were specified.
	 * 
	 * @return features from deligate or from deligate and all registered filters or null. 
	 */
	@Override
	public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
		//executing search service implementation
		GetFeaturesResponse internalResponse = super.getFeatures(request);
		
		// Only query filters are advertised, never search filters. For example, id x becomes
		// "filter_aware:x".
		if (queryFilterEncapsulators != null && queryFilterEncapsulators.size() > 0) {
			Set<String> filterFeatures = new HashSet<String>(queryFilterEncapsulators.size());
			for (IFilter<QueryIndexesRequest, SearchResponse> currentFilter : queryFilterEncapsulators) {
				filterFeatures.add("filter_aware:" + currentFilter.identify());
			}
			
			if (internalResponse == null) {
				internalResponse = new GetFeaturesResponse(filterFeatures);
			} else {
				// This adds the features to the set held by the delegate's response.
				internalResponse.getFeatures().addAll(filterFeatures);
			}
		}
		
		return internalResponse;
	}

	public void setCriterionCreatorManager(
			ICriterionCreatorManager<FilterDefinition> criterionCreatorManager) {
		this.criterionCreatorManager = criterionCreatorManager;
	}

	public void setQueryFilterEncapsulators(
			List<IFilter<QueryIndexesRequest, SearchResponse>> queryFilterEncapsulators) {
		this.queryFilterEncapsulators = queryFilterEncapsulators;
	}

	public void setSecurityRequestHandler(
			ISecurityRequestHandler securityRequestHandler) {
		this.securityRequestHandler = securityRequestHandler;
	}
	
	public void setSearchFilterEncapsulators(
			List<IFilter<SearchIndexRequest, SearchResultsResponse>> searchFilterEncapsulators) {
		this.searchFilterEncapsulators = searchFilterEncapsulators;
	}

	/**
	 * This call skips license checks and filters and goes straight to the delegate.
	 */
	@Override
	public SearchResultsResponse search(MoreLikeThisIndexRequest request) {
		// filters aren't taken into account here
		return search.search(request);
	}
}
