/*
 * Guards a delegate process manager behind a backend authorization check. Each guarded call takes
 * the SAML headers the handler extracts from the incoming request and builds a "manage" request on
 * the "process-manager" resource from them. It asks the inherited evaluateBackendAccess for a
 * decision and forwards to the wrapped service only when access is granted and every obligation in
 * a fresh ObligationContext was understood. Listing and metadata calls pass straight through
 * without a check, and denials come back as responses carrying a YaddaError rather than as
 * exceptions. runProcess also rebuilds the request so the delegate receives the extracted
 * assertions and a session id in its map.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.process.IProcessManagerService;
import pl.edu.sybeto.yadda.service2.process.protocol.FeedProcessRequest;
import pl.edu.sybeto.yadda.service2.process.protocol.ListProcessesResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.ListProcessorsResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessContextValueRequest;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessContextValueResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessRequest;
import pl.edu.sybeto.yadda.service2.process.protocol.ProcessResponse;
import pl.edu.sybeto.yadda.service2.process.protocol.RunProcessRequest;

public class SecuredProcessManagerService extends AbstractBackendAuthorizerAware implements IProcessManagerService {
    
    /**
     * Resource and action names sent to the backend authorizer. Every guarded method in this class
     * uses the same pair, so one policy decision governs cancel, status, feed, context lookup and
     * run alike.
     */
    public static final String BACKEND_RESOURCE_VALUE_PROCESS_MAN = "process-manager";
    public static final String BACKEND_ACTION_VALUE_MANAGE = "manage";
    
    /**
     * The logger is created from the runtime class, so a subclass logs under its own name.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());
    
    /**
     * Delegate that does the real work. The guarded methods call it only after their checks pass;
     * the pass-through methods call it directly.
     */
    protected IProcessManagerService service;

    /* Extracts and attaches the security headers of requests; configurable through the setter. */
    private ISecurityRequestHandler securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    
    @Override
    public ProcessResponse cancelProcess(ProcessRequest request) {
        // A new context is made for each call to collect the obligations the decision returns, so
        // nothing carries over between requests.
        ObligationContext obligCtx = new ObligationContext();

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE, BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));        
        // Access is decided on the extracted headers alone; the process id and the other request
        // fields play no part in the decision.
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);        
        
        // Outcomes in order: granted with all obligations understood forwards the call; granted
        // with any obligation not understood is refused with ERROR_AUTH and the obligation list is
        // logged; not granted returns the evaluator's error if it supplied one, otherwise a
        // generic ERROR_AUTH denial.
        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                return service.cancelProcess(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message+": "+obligCtx.getObligsCVS());
                return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
            }
        }
        // An error from the evaluation is returned in place of the generic denial message, so the
        // caller sees why the decision failed.
        if (obligResult.getError() != null) {
            return new ProcessResponse(obligResult.getError());
        }
        String message = "Permission not granted to perform cancel process!";
        log.warn(message);
        return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public ProcessResponse checkProcessStatus(ProcessRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE, BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));        
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);        
        
        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                return service.checkProcessStatus(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message+": "+obligCtx.getObligsCVS());
                return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ProcessResponse(obligResult.getError());
        }
        String message = "Permission not granted to check process status!";
        log.warn(message);
        return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public <I> ProcessResponse feedProcess(FeedProcessRequest<I> request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE, BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));        
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);        
        
        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                return service.feedProcess(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message+": "+obligCtx.getObligsCVS());
                return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ProcessResponse(obligResult.getError());
        }
        String message = "Permission not granted to feed process!";
        log.warn(message);
        return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
    }    

    /**
     * This listing call, listProcessors and the feature and version calls below are forwarded
     * without any authorization check.
     */
    @Override
    public ListProcessesResponse listProcesses() {
        return service.listProcesses();
    }

    @Override
    public ListProcessorsResponse listProcessors() {
        return service.listProcessors();
    }

    @Override
    public ProcessContextValueResponse retrieveProcessContextValue(ProcessContextValueRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE, BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));        
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);        
        
        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                return service.retrieveProcessContextValue(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message+": "+obligCtx.getObligsCVS());
                return new ProcessContextValueResponse(new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ProcessContextValueResponse(obligResult.getError());
        }
        String message = "Permission not granted to retrieve process context value!";
        log.warn(message);
        return new ProcessContextValueResponse(new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public <I> ProcessResponse runProcess(RunProcessRequest<I> request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE, BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));        
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);        
        
        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                // copy the request map and add the extracted security headers to it
                Map<String, Serializable> newMap = new HashMap<String, Serializable>();
                // A null map from the caller is treated as empty. Working on a copy leaves the
                // caller's own map untouched by the entries set below.
                if (null != request.getMap()) {
                    newMap.putAll(request.getMap());                    
                }
                
                // The headers are extracted a second time here. The same array is stored under
                // ASSERTIONS and re-attached to the new request; if it is null, ASSERTIONS maps to
                // null.
                SAMLObject[] samlObjects = securityRequestHandler.extract(request);
                newMap.put("ASSERTIONS", samlObjects);
                // session id is taken from the assertion IDs
                newMap.remove("SESSION_ID");
                // SESSION_ID from the caller was removed above, so the value comes only from the
                // assertions. With several Assertions the last one wins, e.g. headers [Assertion
                // id A, other object, Assertion id B] leave SESSION_ID = B; with none, the key is
                // absent.
                if (null != samlObjects) {
                    for (SAMLObject header : samlObjects) {
                        if (header instanceof Assertion) {
                            newMap.put("SESSION_ID", ((Assertion)header).getID());
                        }
                    }
                }
                
                // A new request is built instead of editing the original. It keeps the processor
                // id, tags and data but carries the augmented map.
                RunProcessRequest<I> newRequest = new RunProcessRequest<I>(request.getProcessorId(), 
                                                                           request.getTags(), 
                                                                           newMap, 
                                                                           request.getData());
                // The security headers are attached to the new request as well, so the delegate
                // gets them both as headers and inside the map.
                securityRequestHandler.attach(newRequest, samlObjects);
                
                return service.runProcess(newRequest);
            } else {
                String message = "some obligations were not understood";
                log.error(message+": "+obligCtx.getObligsCVS());
                return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ProcessResponse(obligResult.getError());
        }
        String message = "Permission not granted to run process!";
        log.warn(message);
        return new ProcessResponse(new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
        return service.getFeatures(request);
    }

    @Override
    public GetVersionResponse getVersionResponse(GenericRequest request) {
        return service.getVersionResponse(request);
    }
    
    @Required
    public void setService(IProcessManagerService service) {
        this.service = service;
    }

    /**
     * Replaces the default header-field based handler. The same handler does every extraction and,
     * in runProcess, the attachment.
     */
    public void setSecurityRequestHandler(ISecurityRequestHandler securityRequestHandler) {
        this.securityRequestHandler = securityRequestHandler;
    }    

}
