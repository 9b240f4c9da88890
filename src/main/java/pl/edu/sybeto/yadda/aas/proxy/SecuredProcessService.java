/*
 * Wraps a ProcessService so that starting, feeding, interrupting, reading stats and listing
 * running processes must each first pass a backend authorization decision. The decision is for the
 * "manage" action on the "process-manager" resource and is built from the SAML headers the
 * configured handler extracts from the request. A call reaches the wrapped service only when
 * access is granted and the per-call ObligationContext reports every obligation understood;
 * otherwise the method returns a response holding a YaddaError. Version and feature queries skip
 * the check, and the feature list is marked as requiring authorization.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service3.process.ProcessService;
import pl.edu.sybeto.yadda.service3.process.protocol.FeedProcessRequest;
import pl.edu.sybeto.yadda.service3.process.protocol.ListProcessesResponse;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessRequest;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessResponse;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessStatsRequest;
import pl.edu.sybeto.yadda.service3.process.protocol.ProcessStatsResponse;
import pl.edu.sybeto.yadda.service3.process.protocol.StartProcessRequest;

public class SecuredProcessService extends AbstractBackendAuthorizerAware implements ProcessService {

    /**
     * This is the same action and resource pair as in SecuredProcessManagerService, so both
     * proxies are governed by one backend policy entry.
     */
    public static final String BACKEND_RESOURCE_VALUE_PROCESS_MAN = "process-manager";
    public static final String BACKEND_ACTION_VALUE_MANAGE = "manage";

    /**
     * The logger is created from the runtime class, so a subclass logs under its own name.
     */
    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    protected ProcessService securedProcessService;

    /**
     * Protected, so subclasses may read it. It defaults to header-field extraction until it is
     * replaced through the setter.
     */
    protected ISecurityRequestHandler securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();

    @Override
    public GetVersionResponse getVersionResponse(GenericRequest request) {
        return securedProcessService.getVersionResponse(request);
    }

    @Override
    public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
        // The delegate's own response is returned with REQUIRES_AUTHORIZATION added to its feature
        // collection, telling clients that the other calls are checked.
        GetFeaturesResponse resp = securedProcessService.getFeatures(request);
        resp.getFeatures().add("REQUIRES_AUTHORIZATION");
        return resp;
    }

    @Override
    public ProcessResponse start(StartProcessRequest request) {
        // A fresh context for each call; the evaluation fills it with the obligations attached to
        // the decision.
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE,
                BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        // Outcomes in order: granted and fully understood forwards the call; granted with an
        // unknown obligation is refused and logged; not granted returns the evaluator's error or a
        // generic denial. Unlike the process manager proxy, every error response here echoes the
        // request's process id so the caller can match it.
        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                return securedProcessService.start(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                return new ProcessResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            // When the evaluator supplies an error, it is passed back unchanged in place of the
            // generic denial.
            return new ProcessResponse(request.getProcessId(), obligResult.getError());
        }
        String message = "Permission not granted to start process!";
        log.warn(message);
        return new ProcessResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public <I> ProcessResponse feed(FeedProcessRequest<I> request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE,
                BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                // Feeding is authorized by the same manage decision as starting; the data in the
                // request plays no part in the decision.
                return securedProcessService.feed(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                return new ProcessResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ProcessResponse(request.getProcessId(), obligResult.getError());
        }
        String message = "Permission not granted to feed process!";
        log.warn(message);
        return new ProcessResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public ProcessResponse interrupt(ProcessRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE,
                BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                // The original request is forwarded as is. Unlike runProcess in the process
                // manager proxy, no headers are re-attached and nothing is copied into a map.
                return securedProcessService.interrupt(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                return new ProcessResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ProcessResponse(request.getProcessId(), obligResult.getError());
        }
        String message = "Permission not granted to interrupt process!";
        log.warn(message);
        return new ProcessResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public ProcessStatsResponse getStats(ProcessStatsRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE,
                BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                return securedProcessService.getStats(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                // Stats errors use ProcessStatsResponse but still carry the requested process id.
                return new ProcessStatsResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ProcessStatsResponse(request.getProcessId(), obligResult.getError());
        }
        String message = "Permission not granted to get process stats!";
        log.warn(message);
        return new ProcessStatsResponse(request.getProcessId(), new YaddaError("ERROR_AUTH", message));
    }

    @Override
    public ListProcessesResponse listRunningProcesses(GenericRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(BACKEND_ACTION_VALUE_MANAGE,
                BACKEND_RESOURCE_VALUE_PROCESS_MAN, securityRequestHandler.extract(request));
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if (obligCtx.understoodAll()) {
                return securedProcessService.listRunningProcesses(request);
            } else {
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                // Listing has no process id, so its error responses carry only the YaddaError.
                return new ListProcessesResponse(new YaddaError("ERROR_AUTH", message));
            }
        }
        if (obligResult.getError() != null) {
            return new ListProcessesResponse(obligResult.getError());
        }
        String message = "Permission not granted to list running processes!";
        log.warn(message);
        return new ListProcessesResponse(new YaddaError("ERROR_AUTH", message));
    }

    /**
     * Sets the delegate. It must be set before any call reaches the delegate, because every
     * forwarding path dereferences it.
     */
    public void setSecuredProcessService(ProcessService securedProcessService) {
        this.securedProcessService = securedProcessService;
    }

    /**
     * Replaces the default handler; the new handler is used for every later extraction.
     */
    public void setSecurityRequestHandler(ISecurityRequestHandler securityRequestHandler) {
        this.securityRequestHandler = securityRequestHandler;
    }
}
