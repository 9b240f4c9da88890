/*
 * Decorates an IArchive with license-based access control. Single fetches call the wrapped archive
 * first, and unless skipLicenses is set, obtain license obligations for the request's security
 * data. Evaluators then judge those obligations against the returned item's tags and either pass
 * the response through or replace it with an ERROR_AUTH error. Listings instead rewrite the
 * request's tag filter from the obligations before delegating. getPart, retrieve and getServiceId
 * pass straight through, and collaborators are injected by setter.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.opensaml.lite.xacml.policy.ObligationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.client.YaddaErrorAwareResult;
import pl.edu.sybeto.yadda.aas.client.authz.lic.LicensingAuthorizationFacade;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;
import pl.edu.sybeto.yadda.aas.proxy.criterion.tags.TagsCriterionCreatorHelper;
import pl.edu.sybeto.yadda.aas.proxy.evaluator.EvaluatorResult;
import pl.edu.sybeto.yadda.aas.proxy.evaluator.ILicenseEvaluator;
import pl.edu.sybeto.yadda.aas.proxy.evaluator.LicenseEvaluatorContext;
import pl.edu.sybeto.yadda.service2.ArchiveContent;
import pl.edu.sybeto.yadda.service2.ArchiveContentDTO;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.archive.GetArchiveContentRequest;
import pl.edu.sybeto.yadda.service2.archive.GetArchiveContentResponse;
import pl.edu.sybeto.yadda.service2.archive.GetArchiveObjectRequest;
import pl.edu.sybeto.yadda.service2.archive.GetArchiveObjectResponse;
import pl.edu.sybeto.yadda.service2.archive.IArchive;
import pl.edu.sybeto.yadda.service2.archive.IdResponse;
import pl.edu.sybeto.yadda.service2.archive.ListArchiveContentsResponse;
import pl.edu.sybeto.yadda.service2.archive.ListArchiveObjectsResponse;
import pl.edu.sybeto.yadda.service2.archive.ListArchiveRequest;
import pl.edu.sybeto.yadda.service2.archive.PartRequest;
import pl.edu.sybeto.yadda.service2.archive.PartResponse;
import pl.edu.sybeto.yadda.service2.archive.RetrieveRequest;
import pl.edu.sybeto.yadda.service2.archive.RetrieveResponse;

public class SecuredArchive implements IArchive {

	protected final Logger log = LoggerFactory.getLogger(getClass());
	
    /**
     * Turns the SAML objects extracted from a request into license obligations or a YaddaError.
     */
    protected LicensingAuthorizationFacade  licAuthzFacade;
    
    /* PROPERTIES */
    private IArchive                       archive;
    /**
     * Tried in list order; the first PERMIT grants access.
     */
    private List<ILicenseEvaluator<String[]>>       evaluators;
    /**
     * Each turns obligations into tags; the outputs are merged into the tag filter that listings
     * add to their requests.
     */
    private List<ILicenseCriterionCreator<String[]>> tagsCreators;
    private ISecurityRequestHandler        securityRequestHandler;
    /**
     * Starts true; while true, every fetch and listing returns the wrapped archive's answer
     * without any license check.
     */
    private boolean                        skipLicenses = Boolean.TRUE;
    
    /**
     * Default handler, which can be replaced through setSecurityRequestHandler.
     */
    public SecuredArchive() {
        this.securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    }

    /**
     * Returns true at the first PERMIT. DENY is logged at debug and ERROR is logged as a warning
     * with its exception, then the next evaluator is tried; any other status is passed over
     * silently. Example: results DENY then PERMIT give true after one debug line, while an empty
     * list gives false.
     */
    protected boolean evaluateAccess(Collection<ObligationType> obligations, LicenseEvaluatorContext<String[]> context) {
    	
        for (ILicenseEvaluator<String[]> evaluator : evaluators) {
        	
            EvaluatorResult localResult = evaluator.evaluate(obligations, context);
            
            if (localResult.getStatus() == EvaluatorResult.Status.PERMIT) {
            	
                return true;
                
            } else if (localResult.getStatus() == EvaluatorResult.Status.DENY) {
            	
                log.debug("evaluation with module " + evaluator.getClass().getName() + " failed");
                
            } else if (localResult.getStatus() == EvaluatorResult.Status.ERROR) {
            	
                log.warn(
                        "evaluation with module " + evaluator.getClass().getName() + " finished with error: " +
                        localResult.getError().getMssg(),
                        localResult.getError().getException());
            }
        }
        
        log.error("Permission not granted to retrieve resource id='" + context.getStoredObjectId() + "'");
        
        return false;
    }
    
    @Override
    public GetArchiveObjectResponse<ArchiveContent> getSingleObject(GetArchiveObjectRequest request) {
    	
        // The object is fetched before any license check, because its tags are what the evaluators
        // judge.
        GetArchiveObjectResponse<ArchiveContent> response = this.archive.getSingleObject(request);
        
        if (!response.isOK()) {
        	
            return response;
        }
        
        // A missing object has no tags to check and is returned as is, like any object when
        // skipLicenses is set.
        if ((response.getObject() == null) || ((response.getObject() != null) && this.skipLicenses)) {
        	
            return response;
        }

        // The obligations depend on the security data the handler extracts from this request.
        YaddaErrorAwareResult<Set<ObligationType>> secResult = this.licAuthzFacade.retrieveLicenseObligations(this.securityRequestHandler.extract(request));
        
        if (secResult.getError() != null) {
        	
            log.error("got error from security client: " + secResult.getError().getCode() + ", " + secResult.getError().getMssg());
            
            // The security client's own error is returned in place of the fetched object.
            return new GetArchiveObjectResponse<ArchiveContent>(secResult.getError());
        }
        
        // The context pairs the requested object ID with the fetched object's tags.
        if (this.evaluateAccess(secResult.getData(), new LicenseEvaluatorContext<String[]>(request.getId().getId(), response.getObject().getTags()))) {
        	
            return response;
        }
        
        /* if there was no obligation granting permission, then user has no permission */
        response = new GetArchiveObjectResponse<ArchiveContent>();
        response.setError(new YaddaError("ERROR_AUTH", "Permission not granted to retrieve resource id='" + request.getId().getId() + "'!"));
        
        return response;
    }

    
    @Override
    public GetArchiveContentResponse getSingleContent(GetArchiveContentRequest request) {
    	
        // Same flow as getSingleObject, keyed by the content ID and judged on the content's tags.
        GetArchiveContentResponse response = this.archive.getSingleContent(request);
        if (!response.isOK()) {
            return response;
        }
        if ((response.getContent() == null) || ((response.getContent() != null) && this.skipLicenses)) {
            return response;
        }

        YaddaErrorAwareResult<Set<ObligationType>> secResult = this.licAuthzFacade.retrieveLicenseObligations(this.securityRequestHandler.extract(request));
        
        if (secResult.getError() != null) {
            log.error("got error from security client: " + secResult.getError().getCode() + ", " + secResult.getError().getMssg());
            response = new GetArchiveContentResponse();
            response.setError(secResult.getError());
            return response;
        }
        
        // Denial falls through to an ERROR_AUTH response that carries no content.
        if (this.evaluateAccess(secResult.getData(), new LicenseEvaluatorContext<String[]>(request.getContentId().getId(), response.getContent().getTags()))) {
            return response;
        }
        
        /* if there was no obligation granting permission, then user has no permission */
        response = new GetArchiveContentResponse();
        response.setError(new YaddaError("ERROR_AUTH", "Permission not granted to retrieve resource id='" + request.getContentId().getId() + "'!"));
        
        return response;
    }

    @Override
    public GetArchiveObjectResponse<ArchiveContentDTO> getObjectWithContents(GetArchiveObjectRequest request) {
    	
        // Same check as getSingleObject, applied to the object returned together with its
        // contents.
        GetArchiveObjectResponse<ArchiveContentDTO> response = this.archive.getObjectWithContents(request);
        
        if (!response.isOK()) {
        	
            return response;
        }
        
        if ((response.getObject() == null) || ((response.getObject() != null) && this.skipLicenses)) {
        	
            return response;
        }

        YaddaErrorAwareResult<Set<ObligationType>> secResult = this.licAuthzFacade.retrieveLicenseObligations(this.securityRequestHandler.extract(request));
        
        if (secResult.getError() != null) {
        	
            log.error("got error from security client: " + secResult.getError().getCode() + ", " + secResult.getError().getMssg());
            response = new GetArchiveObjectResponse<ArchiveContentDTO>();
            response.setError(secResult.getError());
            
            return response;
        }
        
        if (this.evaluateAccess(secResult.getData(), new LicenseEvaluatorContext<String[]>(request.getId().getId(), response.getObject().getTags()))) {
        	
            return response;
        }
        
        /* if there was no obligation granting permission, then user has no permission */
        response = new GetArchiveObjectResponse<ArchiveContentDTO>();
        response.setError(new YaddaError("ERROR_AUTH", "Permission not granted to retrieve resource id='" + request.getId().getId() + "'!"));
        
        return response;
    }

    @Override
	public GetArchiveContentResponse getContentTree(GetArchiveContentRequest request) {
        // Same flow as getSingleContent, applied to the tree's root content tags.
        GetArchiveContentResponse response = this.archive.getContentTree(request);
        if (!response.isOK()) {
            return response;
        }
        if ((response.getContent() == null) || ((response.getContent() != null) && this.skipLicenses)) {
            return response;
        }

        YaddaErrorAwareResult<Set<ObligationType>> secResult = this.licAuthzFacade.retrieveLicenseObligations(this.securityRequestHandler.extract(request));
        
        if (secResult.getError() != null) {
            log.error("got error from security client: " + secResult.getError().getCode() + ", " + secResult.getError().getMssg());
            response = new GetArchiveContentResponse();
            response.setError(secResult.getError());
            return response;
        }
        
        if (this.evaluateAccess(secResult.getData(), new LicenseEvaluatorContext<String[]>(request.getContentId().getId(), response.getContent().getTags()))) {
            return response;
        }
        
        /* if there was no obligation granting permission, then user has no permission */
        response = new GetArchiveContentResponse();
        response.setError(new YaddaError("ERROR_AUTH", "Permission not granted to retrieve resource id='" + request.getContentId().getId() + "'!"));
        
        return response;
    }

    @Override
    public ListArchiveObjectsResponse listObjects(ListArchiveRequest request) {
        // Listings cannot be checked item by item here, so access is enforced by rewriting the
        // request's tag filter instead.
        if (this.skipLicenses) {
            return this.archive.listObjects(request);
        }
        YaddaErrorAwareResult<Set<ObligationType>> secResult = this.licAuthzFacade.retrieveLicenseObligations(this.securityRequestHandler.extract(request));
        
        if (secResult.getError() != null) {
            log.error("got error from security client: " + secResult.getError().getCode() + ", " + secResult.getError().getMssg());
            return new ListArchiveObjectsResponse(secResult.getError());
        }

        // Starting from null, each creator's tags are merged into the running array; if it is
        // still null afterwards, listing is denied.
        Collection<ObligationType> obligations = secResult.getData();
        String[] securityTags = null;
        for (ILicenseCriterionCreator<String[]> tagsCreator : this.tagsCreators) {
            securityTags = TagsCriterionCreatorHelper.merge(securityTags, tagsCreator.createCriterion(obligations));
        }
        if (securityTags != null) {
            // With no caller tags, the filter becomes exactly the security tags.
            if (request.getTags() == null) {
                request.setTags(new HashSet<String>(Arrays.asList(securityTags)));
            } else {
                // Otherwise the caller's set is first passed through removeSecurityTags, then the
                // security tags are added. The request is changed in place, and the set returned
                // by the helper must accept addAll.
                request.setTags((Set<String>) TagsCriterionCreatorHelper.removeSecurityTags(request.getTags()));
                request.getTags().addAll(Arrays.asList(securityTags));
            }
            return this.archive.listObjects(request);
        } else {
            String message = "no permission to list objects";
            log.debug(message);
            return new ListArchiveObjectsResponse(new YaddaError("ERROR_AUTH", message));
        }

    }

    @Override
    public ListArchiveContentsResponse listContents(ListArchiveRequest request) {
        // Same tag-filter rewriting as listObjects, applied to content listings.
        if (this.skipLicenses) {
            return this.archive.listContents(request);
        }
        YaddaErrorAwareResult<Set<ObligationType>> secResult = this.licAuthzFacade.retrieveLicenseObligations(this.securityRequestHandler.extract(request));
        
        if (secResult.getError() != null) {
            log.error("got error from security client: " + secResult.getError().getCode() + ", " + secResult.getError().getMssg());
            return new ListArchiveContentsResponse (secResult.getError());
        }
        
        Collection<ObligationType> obligations = secResult.getData();
        String[] securityTags = null;
        for (ILicenseCriterionCreator<String[]> tagsCreator : this.tagsCreators) {
            securityTags = TagsCriterionCreatorHelper.merge (securityTags, tagsCreator.createCriterion(obligations));
        }
        // A null merged result means no creator granted any tag, and the listing is refused with
        // ERROR_AUTH.
        if (securityTags != null) {
            if (request.getTags() == null) {
                request.setTags(new HashSet<String>(Arrays.asList(securityTags)));
            } else {
                request.setTags((Set<String>) TagsCriterionCreatorHelper.removeSecurityTags(request.getTags()));
                request.getTags().addAll(Arrays.asList(securityTags));
            }
            return this.archive.listContents(request);
        } else {
            String message = "no permission to list contents";
            log.debug(message);
            return new ListArchiveContentsResponse(new YaddaError("ERROR_AUTH", message));
        }

    }

    /**
     * Passed through without any license check.
     */
    @Override
    public PartResponse getPart(PartRequest request) {
        return this.archive.getPart(request);
    }
    
    @Override
	public RetrieveResponse retrieve(RetrieveRequest request) {
        return this.archive.retrieve(request);
    }

    @Override
    public IdResponse getServiceId() {
        return this.archive.getServiceId();
    }

    /**
     * @param archive the archive to set
     */
    @Required
    public void setArchive(IArchive archive) {
        // Spring's @Required makes the container fail configuration if this is not set.
        this.archive = archive;
    }

    /**
     * @param licAuthzFacade the licAuthzFacade to set
     */
    @Required
    public void setLicAuthzFacade(LicensingAuthorizationFacade licAuthzFacade) {
        this.licAuthzFacade = licAuthzFacade;
    }

    /**
     * @param evaluators the evaluators to set
     */
    @Required
    public void setEvaluators(List<ILicenseEvaluator<String[]>> evaluators) {
        // Must be non-null when checks run, because evaluateAccess iterates over it directly.
        this.evaluators = evaluators;
    }

    /**
     * @param tagsCreators the tagsCreators to set
     */
    @Required
    public void setTagsCreators(List<ILicenseCriterionCreator<String[]>> tagsCreators) {
        // Must be non-null when listings are checked, because both list methods iterate over it.
        this.tagsCreators = tagsCreators;
    }

    @Override
    public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
        // Marks the service as needing authorization; the wrapped archive's feature collection
        // must be non-null and mutable.
        GetFeaturesResponse resp = this.archive.getFeatures(request);
        resp.getFeatures().add("REQUIRES_AUTHORIZATION");
        return resp;
    }

    /**
     * Replaces the default header-field handler used to extract security data from every request.
     */
    public void setSecurityRequestHandler(ISecurityRequestHandler securityRequestHandler) {
        
        this.securityRequestHandler = securityRequestHandler;
    }
}
