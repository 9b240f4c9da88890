/*
 * Wraps another IBrowser and forwards each call to it after checking access. The four read calls
 * (count, aggregatedCount, select, aggregate) look up the LICENSE field of the queried relation or
 * aggregation, and a request with none passes through unchanged. Otherwise the license obligations
 * are turned into a BitSet criterion and ANDed into the query's condition. The backend cookie of a
 * paged result is handed to the inherited token store, and fetch exchanges it back using a freshly
 * computed criterion. Structure edits, data edits and control calls go through an
 * IBackendAuthorizer instead, with a fixed action and the resource "browser".
 */
package pl.edu.sybeto.yadda.aas.proxy;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.opensaml.lite.xacml.policy.ObligationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.client.YaddaErrorAwareResult;
import pl.edu.sybeto.yadda.aas.client.authz.lic.LicensingAuthorizationFacade;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.client.backend.IBackendAuthorizer;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.browse.ExternalStringBasedCookie;
import pl.edu.sybeto.yadda.aas.proxy.criterion.CriterionCreatorResponse;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ICriterionCreatorManager;
import pl.edu.sybeto.yadda.aas.proxy.token.CacheEntry;
import pl.edu.sybeto.yadda.aas.proxy.token.TokenAwareSecuredService;
import pl.edu.sybeto.yadda.aas.proxy.token.TokenSecurityException;
import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service2.VersionHelper;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.browse.AggregateCountRequest;
import pl.edu.sybeto.yadda.service2.browse.AggregateRequest;
import pl.edu.sybeto.yadda.service2.browse.AggregationInfoRequest;
import pl.edu.sybeto.yadda.service2.browse.AggregationInfoResponse;
import pl.edu.sybeto.yadda.service2.browse.ControlRequest;
import pl.edu.sybeto.yadda.service2.browse.ControlResponse;
import pl.edu.sybeto.yadda.service2.browse.Cookie;
import pl.edu.sybeto.yadda.service2.browse.CountRequest;
import pl.edu.sybeto.yadda.service2.browse.CountResponse;
import pl.edu.sybeto.yadda.service2.browse.DataResponse;
import pl.edu.sybeto.yadda.service2.browse.EditDataRequest;
import pl.edu.sybeto.yadda.service2.browse.EditDataResponse;
import pl.edu.sybeto.yadda.service2.browse.EditStructureRequest;
import pl.edu.sybeto.yadda.service2.browse.EditStructureResponse;
import pl.edu.sybeto.yadda.service2.browse.FetchRequest;
import pl.edu.sybeto.yadda.service2.browse.IBrowser;
import pl.edu.sybeto.yadda.service2.browse.RelationsInfoRequest;
import pl.edu.sybeto.yadda.service2.browse.RelationsInfoResponse;
import pl.edu.sybeto.yadda.service2.browse.SelectRequest;
import pl.edu.sybeto.yadda.service2.browse.query.AggregateCountQuery;
import pl.edu.sybeto.yadda.service2.browse.query.AggregateQuery;
import pl.edu.sybeto.yadda.service2.browse.query.ComplexClause;
import pl.edu.sybeto.yadda.service2.browse.query.Condition;
import pl.edu.sybeto.yadda.service2.browse.query.CountQuery;
import pl.edu.sybeto.yadda.service2.browse.query.Query;
import pl.edu.sybeto.yadda.service2.browse.query.SelectQuery;
import pl.edu.sybeto.yadda.service2.browse.relation.AggregatingView;
import pl.edu.sybeto.yadda.service2.browse.relation.Field;
import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;

/**
 * Secured browser implementation, enforcing the criteria on the queries. 
 */
public class SecuredBrowser extends TokenAwareSecuredService<Cookie, BitSet> implements IBrowser {
    /**
     * Backend resource value for browser.
     */
    public static final String BACKEND_RESOURCE_VALUE_BROWSER="browser";
    /**
     * Backend action value for edit structure.
     */
    public static final String BACKEND_ACTION_VALUE_EDIT_STRUCT="edit-structure";
    /**
     * Backend action value for edit data.
     */
    public static final String BACKEND_ACTION_VALUE_EDIT_DATA="edit-data";
    /**
     * Backend action value for control request.
     */
    public static final String BACKEND_ACTION_VALUE_CONTROL="control";
    
	/**
	 * The logger is looked up with getClass(), so a subclass logs under its own class name rather
	 * than SecuredBrowser.
	 */
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
    /**
     * Turns the obligations returned by licAuthzFacade into a CriterionCreatorResponse, whose
     * BitSet criterion, when present, is added to read queries. It is used only when skipLicenses
     * is false.
     */
    private ICriterionCreatorManager<BitSet> criterionCreatorManager;
    
    /**
     * Supplies license obligations for the security data extracted from a read or fetch request.
     * It is not consulted while skipLicenses is true.
     */
    protected LicensingAuthorizationFacade licAuthzFacade;
    
	/**
	 * The wrapped backend browser. Every operation ends in a call on it, and so do the relation
	 * and aggregation lookups used to find security fields.
	 */
	private IBrowser browser;
	
    /**
     * Decides editStructure, editData and control calls; the read operations never consult it.
     */
    private IBackendAuthorizer authorizer;
	
    /**
     * Extracts the caller's security data from a request for both licAuthzFacade and the backend
     * authorizer. Unlike the other collaborators it has a default, so it need not be configured.
     */
    private ISecurityRequestHandler securityRequestHandler;
    
    /**
     * Setting to true assumes that all queries/tokens are allowed/valid.
     */
    private boolean skipLicenses = true;
 
    /**
     * Installs a header-field based handler so the class works without setSecurityRequestHandler;
     * a later setter call replaces it.
     */
    public SecuredBrowser() {
    	securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    }
    
    /**
     * Source of the 128-bit random part of external token ids. SecureRandom is used so that the
     * ids are hard to predict from earlier ones.
     */
    protected Random rand = new SecureRandom();
	
    /**
     * Answers locally from VersionHelper without asking the wrapped browser.
     */
    public GetVersionResponse getVersionResponse(GenericRequest request){
		return new GetVersionResponse(VersionHelper.currentAPIVersion());
	}
    
	@Override
	public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
		//simply reflect the state of the underlying system
		GetFeaturesResponse resp = browser.getFeatures(request);
		// Marks the backend's feature list so clients can see that calls pass through this
		// authorizing layer. The response object returned by the backend is changed in place, so
		// its feature collection must accept additions.
		resp.getFeatures().add("REQUIRES_AUTHORIZATION");
		return resp;
	}

	/**
	 * Aggregation metadata is returned from the backend without any license filtering.
	 */
	@Override
	public AggregationInfoResponse getAggregationInfo(
			AggregationInfoRequest request) {
		//proxied aggregation info query
		return browser.getAggregationInfo(request);
	}

	
    /** 
     * Evaluates backend access for given component & action.
     *  
     * @param baReq backend authorization request
     * @return access decision
     */
    protected boolean evaluateBackendAccess(BackendAuthorizerRequest baReq) {
        // The authorizer reports failures inside the result rather than by throwing, so the error
        // is checked before the Boolean decision is read.
        YaddaErrorAwareResult<Boolean> evalResult = authorizer.evaluateAccess(baReq);
        if(evalResult.getError() != null) {
            // On error the decision comes from processBackendError, which subclasses may override
            // to pick their own outcome.
            return processBackendError(evalResult, baReq);
        } else {
            return evalResult.getData();
        }
    }
    
    /**
     * Processes backend authorization error.
     *  
     * @param result result returned by authorizer
     * @param oryginalRequest oryginal backend authorization request
     * @return backend access decision
     */
    protected boolean processBackendError(YaddaErrorAwareResult<Boolean> result, BackendAuthorizerRequest oryginalRequest) {
        // Logs the code, the message and any attached exception, then returns whatever decision
        // data the authorizer left in the failed result.
        log.warn(result.getError().getCode() + ':' + result.getError().getMssg(), result.getError().getException());
        return result.getData();
    }
	
    /**
     * Get the security field (type of license) for the specified relation.
     *
     * @param relationName the name of relation
     * @return the security field for the relation or <code>null</code>
     */
    protected Field getSecurityField(String relationName) {
        // A null name comes from a request without a query. Returning null here makes callers
        // forward that request unchanged.
        if (relationName == null) {
            return null;
        }
        // Asks the wrapped browser for the metadata of just this one relation. Nothing is cached,
        // so each secured read costs one extra backend call before the real one.
        RelationsInfoResponse resp = browser.getRelationsInfo(new RelationsInfoRequest(new String[] { relationName }));
        RelationInfo res = resp.getInfo(relationName);
        // Only the first field typed LICENSE is returned. A relation without one is treated by
        // callers as needing no criteria.
        for (Field f : res.getFields()) {
            if (f.getType() == Field.Type.LICENSE) {
                return f;
            }
        }
        return null;
    }
    
    /**
     * Get the security field (type of license) for the specified uuid.
     *
     * @param uuid the uuid to get the security field for
     * @return the security field for the specified uuid or <code>null</code>
     */
    protected Field getSecurityFieldForUUID(UUID uuid) {
        // A null UUID arises when aggregatedCount gets no request or no query, and leads to a
        // pass-through.
        if (uuid == null) {
            return null;
        }
        // Resolves the aggregating view behind the UUID; the view's relation info carries the
        // fields that are scanned for a LICENSE type.
        AggregationInfoResponse aggInfoResp = browser.getAggregationInfo(new AggregationInfoRequest(uuid.toString()));
        // Every failure branch below logs and returns null, which aggregatedCount handles exactly
        // like an aggregation that has no security field.
        if (aggInfoResp.isOK()) {
            AggregatingView view = aggInfoResp.getView();
            if (view == null) {
                log.error("no view details found for UUID "+uuid);
                return null;
            }
            RelationInfo relInfo = view.getRelationInfo();
            if (relInfo != null) {
                for (Field f : relInfo.getFields()) {
                    if (f.getType() == Field.Type.LICENSE) {
                        return f; // get the first security field for this relation
                    }
                }
                return null; // we got the relation info, but there's no security field
            } else {
                log.error("no relation info found for view "+view.getName());
                return null;
            }
        } else {
            log.error("unable to get valid aggregation info for uuid "+uuid+", message: "+aggInfoResp.getError().getMssg(), aggInfoResp.getError().getException());
            return null;
        }
    }
	
    @Override
    public CountResponse count(CountRequest request) {
        // A null request or query gives a null name, which getSecurityField maps to null, so the
        // request goes to the backend as is.
        String relName = request != null && request.getQuery()!= null ? request.getQuery().getRelationName() : null;
        Field sf = getSecurityField(relName);
        if (sf == null) {
            //there are no security fields for the relation, no criteria
            //are needed
            return browser.count(request);
        }
        CriterionCreatorResponse<BitSet> critResponse;
        // With the flag set, neither the facade nor the criterion creator is called. The response
        // built here from the single flag true is what shouldBeProcessed and the branch below then
        // examine.
        if (skipLicenses) {
            // skip license checking, assume everything is fine
            critResponse = new CriterionCreatorResponse<BitSet>(true);
        } else {
            // Obligations depend on the security data the handler extracts from this request. A
            // facade error is returned as a CountResponse carrying that error, without calling the
            // backend.
            YaddaErrorAwareResult<Set<ObligationType>> secResult = licAuthzFacade.retrieveLicenseObligations(securityRequestHandler.extract(request));
            if (secResult.getError() != null) {
                log.error("got error from security client: "+secResult.getError().getCode()+", "+secResult.getError().getMssg());
                return new CountResponse(secResult.getError());
            }
            Collection<ObligationType> obligations = secResult.getData();
            // createCriteria yields allow-all, a BitSet criterion, or neither; the last makes
            // shouldBeProcessed refuse the request.
            critResponse = criterionCreatorManager.createCriteria(obligations);            
        }
        if (shouldBeProcessed(critResponse)) {
            if (critResponse.getSecurityCriterion() != null) {
                //security restrictions MUST be added to the user request
                Condition securityCondition = Condition.permitted(sf.getName(), critResponse.getSecurityCriterion());
                // The rebuilt query carries only the relation name and one condition. With a user
                // condition C on relation R it becomes count(R).where(C AND
                // permitted(licenseField, bits)), so the caller can narrow the permitted rows but
                // not widen them.
                CountQuery cq;
                if (request.getQuery().getCondition() != null) {
                    Condition complexCond = new ComplexClause(ComplexClause.Operator.AND, Arrays.asList(request.getQuery().getCondition(), securityCondition));
                    cq = Query.count(request.getQuery().getRelationName()).where(complexCond);
                } else {
                    cq = Query.count(request.getQuery().getRelationName()).where(securityCondition);
                }
                // A new CountRequest wrapping just the rebuilt query is sent in place of the
                // caller's request.
                return browser.count(new CountRequest(cq));
                                
            } else {
                //the security criteria are void, return result of call without change
                return browser.count(request);
            }
        } else {
            //return error, return op not allowed
            String message = "no permission to read browser";
            log.debug(message);
            // A refusal is reported inside the response with code ERROR_AUTH rather than thrown.
            return new CountResponse(new YaddaError("ERROR_AUTH", message));
        }
    }

    @Override
    public CountResponse aggregatedCount(AggregateCountRequest request) {
        // Aggregated counts are keyed by the aggregation UUID instead of a relation name, so the
        // security field is found through the aggregation's view.
        UUID uuid = request != null && request.getQuery()!= null ? request.getQuery().getUuid() : null;
        Field sf = getSecurityFieldForUUID(uuid);
        if (sf == null) {
            log.debug("no security field for uuid "+uuid);
            //there are no security fields for the relation, no criteria
            //are needed
            return browser.aggregatedCount(request);
        }
        CriterionCreatorResponse<BitSet> critResponse;
        if (skipLicenses) {
            // skip license checking, assume everything is fine
            critResponse = new CriterionCreatorResponse<BitSet>(true);
        } else {
            // Same obligation lookup as in count; a facade error comes back as a CountResponse.
            YaddaErrorAwareResult<Set<ObligationType>> secResult = licAuthzFacade.retrieveLicenseObligations(securityRequestHandler.extract(request));
            if (secResult.getError() != null) {
                log.error("got error from security client: "+secResult.getError().getCode()+", "+secResult.getError().getMssg());
                return new CountResponse(secResult.getError());
            }
            Collection<ObligationType> obligations = secResult.getData();
            critResponse = criterionCreatorManager.createCriteria(obligations);            
        }
        if (shouldBeProcessed(critResponse)) {
            if (critResponse.getSecurityCriterion() != null) {
                //security restrictions MUST be added to the user request
                Condition securityCondition = Condition.permitted(sf.getName(), critResponse.getSecurityCriterion());
                // The UUID is kept and only the condition changes. It becomes the caller's
                // condition ANDed with the license condition, or the license condition alone when
                // the caller gave none.
                AggregateCountQuery acq;
                if (request.getQuery().getCondition() != null) {
                    Condition complexCond = new ComplexClause(ComplexClause.Operator.AND, Arrays.asList(request.getQuery().getCondition(), securityCondition));
                    acq = new AggregateCountQuery(uuid, complexCond);
                } else {
                    acq = new AggregateCountQuery(uuid, securityCondition);
                }
                return browser.aggregatedCount(new AggregateCountRequest(acq));
                                
            } else {
                //the security criteria are void, return result of call without change
                return browser.aggregatedCount(request);
            }
        } else {
            //return error, return op not allowed
            String message = "no permission to read browser";
            log.debug(message);
            return new CountResponse(new YaddaError("ERROR_AUTH", message));
        }
    }

	/**
	 * Accepts when everything is allowed or when a criterion exists; a response with neither is
	 * the case that makes callers answer ERROR_AUTH. Callers test getSecurityCriterion separately,
	 * so an allow-all response that also carries a criterion still gets that criterion applied.
	 */
	protected boolean shouldBeProcessed(CriterionCreatorResponse<BitSet> critResponse) {
        if (critResponse.isAllowAll()) {
            //all data allowed, no criteria needed
            return true;
        }
        if (critResponse.getSecurityCriterion() != null) {
            //security restrictions MUST be added to the user request
            return true;
		} else {
            return false;
        }
	}

	@Override
	public DataResponse select(SelectRequest request) {
        String relName = request != null && request.getQuery()!= null ? request.getQuery().getRelationName() : null;
        Field sf = getSecurityField(relName);
        if (sf == null) {
            //there are no security fields for the relation, no criteria
            //are needed
            return browser.select(request);
        }
        CriterionCreatorResponse<BitSet> critResponse;
        if (skipLicenses) {
            // skip license checking, assume everything is fine
            critResponse = new CriterionCreatorResponse<BitSet>(true);
        } else {
            YaddaErrorAwareResult<Set<ObligationType>> secResult = licAuthzFacade.retrieveLicenseObligations(securityRequestHandler.extract(request));
            if (secResult.getError() != null) {
                log.error("got error from security client: "+secResult.getError().getCode()+", "+secResult.getError().getMssg());
                return new DataResponse(secResult.getError());
            }
            Collection<ObligationType> obligations = secResult.getData();
            critResponse = criterionCreatorManager.createCriteria(obligations);            
        }
        if (shouldBeProcessed(critResponse)) {
            // Holds the query actually sent to the backend: either rebuilt with the license
            // condition, or the caller's own query when no criterion exists.
            SelectQuery selectQuery = null; 
            if (critResponse.getSecurityCriterion() != null) {
                //security restrictions MUST be added to the user request
                Condition securityCondition = Condition.permitted(sf.getName(), critResponse.getSecurityCriterion());
                // For selects the condition lives inside the selection, so both the selection and
                // its condition are checked before the AND is built.
                if ((request.getQuery().getSelection() != null) && (request.getQuery().getSelection().getCondition() != null)) {
                    Condition complexCond = new ComplexClause(ComplexClause.Operator.AND, Arrays.asList(request.getQuery().getSelection().getCondition(), securityCondition));
                    selectQuery = new SelectQuery(request.getQuery().getRelationName(), request.getQuery().getSelection().where(complexCond));
                } else {
                    // Without a selection there is nothing to attach the license condition to. An
                    // empty row set is returned and the backend is not called.
                    if (request.getQuery().getSelection() == null) {
                        log.warn("no selection in query, returning 0 results");
                        return new DataResponse(new Serializable[][] {});
                    }
                    selectQuery = new SelectQuery(request.getQuery().getRelationName(), request.getQuery().getSelection().where(securityCondition));
                }
            } else {
                selectQuery = request.getQuery();
            }
            // The caller's page limit is carried over into the new request.
            DataResponse internalResponse =  browser.select(new SelectRequest(selectQuery, request.getPageLimit()));
            // The backend cookie and the criterion response in force are passed to the inherited
            // storeEntry. Its return value replaces the cookie in the response, and later fetch
            // calls arrive with that value.
            internalResponse.setCookie(storeEntry(internalResponse.getCookie(), critResponse));
            return internalResponse;
        } else {
            //return error, return op not allowed
            String message = "no permission to read browser";
            log.debug(message);
            return new DataResponse(new YaddaError("ERROR_AUTH", message));
        }	
	}
	
	@Override
	public DataResponse aggregate(AggregateRequest request) {
        // Finds the security field by the query's relation name, as select does, whereas
        // aggregatedCount resolves it through the UUID.
        String relName = request != null && request.getQuery()!= null ? request.getQuery().getRelationName() : null;
        Field sf = getSecurityField(relName);
        if (sf == null) {
            //there are no security fields for the relation, no criteria
            //are needed
            return browser.aggregate(request);
        }
        CriterionCreatorResponse<BitSet> critResponse;
        if (skipLicenses) {
            // skip license checking, assume everything is fine
            critResponse = new CriterionCreatorResponse<BitSet>(true);
        } else {
            YaddaErrorAwareResult<Set<ObligationType>> secResult = licAuthzFacade.retrieveLicenseObligations(securityRequestHandler.extract(request));
            if (secResult.getError() != null) {
                log.error("got error from security client: "+secResult.getError().getCode()+", "+secResult.getError().getMssg());
                return new DataResponse(secResult.getError());
            }
            Collection<ObligationType> obligations = secResult.getData();
            critResponse = criterionCreatorManager.createCriteria(obligations);            
        }
        if (shouldBeProcessed(critResponse)) {
            AggregateQuery aggQuery = null; 
            if (critResponse.getSecurityCriterion() != null) {
                //security restrictions MUST be added to the user request
                Condition securityCondition = Condition.permitted(sf.getName(), critResponse.getSecurityCriterion());
                if ((request.getQuery().getSelection() != null) && (request.getQuery().getSelection().getCondition() != null)) {
                    Condition complexCond = new ComplexClause(ComplexClause.Operator.AND, Arrays.asList(request.getQuery().getSelection().getCondition(), securityCondition));
                    // The UUID and the query's blocking flag are copied, so only the selection's
                    // condition differs from the caller's query.
                    aggQuery = new AggregateQuery(request.getQuery().getUuid(), request.getQuery().getSelection().where(complexCond), request.getQuery().isBlocking());
                } else {
                    if (request.getQuery().getSelection() == null) {
                        log.warn("no selection in query, returning 0 results");
                        return new DataResponse(new Serializable[][] {});
                    }
                    aggQuery = new AggregateQuery(request.getQuery().getUuid(), request.getQuery().getSelection().where(securityCondition), request.getQuery().isBlocking());
                }
            } else {
                aggQuery = request.getQuery();
            }
            // The page limit and the request-level blocking flag come from the caller's request.
            // The response cookie is then replaced exactly as in select.
            DataResponse internalResponse =  browser.aggregate(new AggregateRequest(aggQuery, request.getPageLimit(), request.isBlocking()));
            internalResponse.setCookie(storeEntry(internalResponse.getCookie(), critResponse));
            return internalResponse;
        } else {
            //return error, return op not allowed
            String message = "no permission to read browser";
            log.debug(message);
            return new DataResponse(new YaddaError("ERROR_AUTH", message));
        }
	}

	@Override
	public DataResponse fetch(FetchRequest request) {
	    // A fetch without a cookie is refused with ERROR_AUTH before any backend call.
	    if (request.getCookie()!=null) {
    		// Recognition is by type alone: any ExternalStringBasedCookie takes the checked path
    		// below, and any other cookie goes straight to the backend.
    		if (isExternalToken(request.getCookie())) {
        		CriterionCreatorResponse<BitSet> critResponse;
                if (skipLicenses) {
                    // skip license checking, assume everything is fine
                    critResponse = new CriterionCreatorResponse<BitSet>(true);
                } else {
                    // Obligations are computed again for the current caller rather than taken from
                    // the token, so the criterion in force now is what the cache lookup receives.
                    YaddaErrorAwareResult<Set<ObligationType>> secResult = licAuthzFacade.retrieveLicenseObligations(securityRequestHandler.extract(request));
                    if (secResult.getError() != null) {
                        log.error("got error from security client: "+secResult.getError().getCode()+", "+secResult.getError().getMssg());
                        return new DataResponse(secResult.getError());
                    }
                    Collection<ObligationType> obligations = secResult.getData();
                    critResponse = criterionCreatorManager.createCriteria(obligations);
                }
        		        		
              if (shouldBeProcessed(critResponse)) {
                  try {
                      // The lookup is given the external cookie and the current criterion
                      // response. A null result becomes an invalid-token error, and a
                      // TokenSecurityException becomes a criteria-changed error.
                      CacheEntry<Cookie, BitSet> cacheEntry = getCachedEntryWithSecurityCriterionCheckAndRemoval(request.getCookie(), critResponse);
                      if (cacheEntry!=null) {
                          //we're all set, hijack the internal token here
                                  
                          request.setCookie(cacheEntry.getInternalToken());
                          // The caller's request object is changed to carry the internal cookie
                          // before it is forwarded, so the backend sees its own token.
                          DataResponse internalResponse = browser.fetch(request);
                          // The backend cookie for the next page goes through storeEntry again,
                          // with the same criterion, and is replaced in the response as in select.
                          internalResponse.setCookie(storeEntry(internalResponse.getCookie(), critResponse));
                          return internalResponse;
                      } else {
                          String message = "invalid resumption token: "+request.getCookie();
                          log.debug(message);
                          return new DataResponse(new YaddaError("ERROR_AUTH", message));                            
                      }
                  } catch (TokenSecurityException e) {
                      String message = "Security constraints were violated: security criteria have changed!";
                      log.debug(message);
                      // The exception is attached to the YaddaError so its cause reaches the
                      // caller.
                      return new DataResponse(new YaddaError("ERROR_AUTH", message, e));
                  }
              } else {
                  //return error, return op not allowed
                  String message = "no permission to read browser";
                  log.debug(message);
                  return new DataResponse(new YaddaError("ERROR_AUTH", message));
              }
        	} else {
    			//not an external token, pass the request through unchanged
        		return browser.fetch(request);
    		}        		
		} else {
            String message = "no cookie found in request";
            log.debug(message);
            return new DataResponse(new YaddaError("ERROR_AUTH", message)); 
        }
	}

    @Override
    public EditStructureResponse editStructure(EditStructureRequest request) {
        // Writes are not filtered by license criteria; the backend authorizer is asked about
        // action edit-structure on resource browser for the extracted security data.
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_EDIT_STRUCT,
                BACKEND_RESOURCE_VALUE_BROWSER, securityRequestHandler.extract(request));
        if (evaluateBackendAccess(baReq)) {
            return browser.editStructure(request);
        } else {
            String message = "Permission not granted to edit structure by browser!";
            log.warn(message);
            return new EditStructureResponse(new YaddaError("ERROR_AUTH", message));
        }
    }

    @Override
    public EditDataResponse editData(EditDataRequest request) {
        // Same check as editStructure, with action edit-data.
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_EDIT_DATA,
                BACKEND_RESOURCE_VALUE_BROWSER, securityRequestHandler.extract(request));
        if (evaluateBackendAccess(baReq)) {
            return browser.editData(request);
        } else {
            String message = "Permission not granted to edit data by browser!";
            log.warn(message);
            return new EditDataResponse(new YaddaError("ERROR_AUTH", message));
        }
    }

    /**
     * Relation metadata is passed through unfiltered; getSecurityField relies on the same backend
     * call.
     */
    @Override
    public RelationsInfoResponse getRelationsInfo(RelationsInfoRequest request) {
    	//reflect the underlying relations info
        return browser.getRelationsInfo(request);
    }

    @Override
    public ControlResponse control(ControlRequest request) {
        // Control requests are authorized with action control on resource browser. A refusal is
        // logged at warn level and returned as ERROR_AUTH.
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_CONTROL,
                BACKEND_RESOURCE_VALUE_BROWSER, securityRequestHandler.extract(request));
        if (evaluateBackendAccess(baReq)) {
            return browser.control(request);
        } else {
            String message = "Permission not granted to control data by browser!";
            log.warn(message);
            return new ControlResponse(new YaddaError("ERROR_AUTH", message));
        }
    }

	/**
	 * Two allow-all responses are equal, and an allow-all response never equals a restricted one.
	 * Two restricted responses are compared by their BitSet criteria through
	 * SecurityCriterionComparatorHelper. Because allow-all is tested first, criteria attached to
	 * allow-all responses are never compared.
	 */
	@Override
	public boolean equals(CriterionCreatorResponse<BitSet> crit1, CriterionCreatorResponse<BitSet> crit2) {
		if (crit1.isAllowAll()) {
			if (crit2.isAllowAll()) {
				return true;
			} else {
				return false;
			}
		}
		if (crit2.isAllowAll()) {
			return false;
		}
		return SecurityCriterionComparatorHelper.equals(crit1.getSecurityCriterion(), crit2.getSecurityCriterion());
	}
	
    @Override
    protected Cookie generateExternalToken(Cookie internalToken) {
		// The internal cookie is not used; the external cookie wraps only a newly generated string
		// id.
		return new ExternalStringBasedCookie(generateExternalTokenId());
    }
    
    protected boolean isExternalToken(Cookie cookie) {
        // Any ExternalStringBasedCookie counts, whoever built it. fetch then depends on the cache
        // lookup returning null to turn away ids it does not know.
        if (cookie != null && cookie instanceof ExternalStringBasedCookie) {
        	return true;
        } else {
            return false;
        }
    }
    
    /**
     * The id is the millisecond clock, a hyphen, then a uniformly random non-negative integer
     * below 2^128 written in decimal, up to 39 digits. Two ids from the same millisecond still
     * differ unless the random parts happen to collide.
     */
    protected String generateExternalTokenId() {
    	//current timestamp and a random number
    	return System.currentTimeMillis()+"-"+new BigInteger(128, rand).toString();
    }

    @Required
	public void setBrowser(IBrowser browser) {
		this.browser = browser;
	}
    
    @Required
    public void setLicAuthzFacade(LicensingAuthorizationFacade licAuthzFacade) {
		this.licAuthzFacade = licAuthzFacade;
	}
    
    @Required
    public void setCriterionCreatorManager(ICriterionCreatorManager<BitSet> criterionCreatorManager) {
        this.criterionCreatorManager = criterionCreatorManager;
    }
    
    @Required
    public void setAuthorizer(IBackendAuthorizer authorizer) {
        this.authorizer = authorizer;
    }
    
	/**
	 * Optional setter that replaces the header-based handler installed by the constructor.
	 */
	public void setSecurityRequestHandler(
			ISecurityRequestHandler securityRequestHandler) {
		this.securityRequestHandler = securityRequestHandler;
	}

}
