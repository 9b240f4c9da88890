/*
 * Wraps a service as a reflective invocation handler that reruns a call after renewing outdated
 * SAML assertions. Each call first goes to the proxied service, and the response is then scanned
 * for error codes naming stale assertion IDs. The matching assertions are pulled from the call's
 * single request argument and passed through the refresher. Each one that refreshes is swapped
 * into the request and into the subclass's store, and the listener is told. If at least one
 * refresh succeeded, the service is called a second time with the updated request.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.saml2.core.Assertion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.event.AssertionRefreshedSecurityEvent;
import pl.edu.sybeto.yadda.aas.proxy.event.ISecurityEventListener;
import pl.edu.sybeto.yadda.aas.refresher.IRefresher;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.SecureRequest;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.aas.AAError;
import pl.edu.sybeto.yadda.service2.aas.AAResponse;

/**
 * Superclass for AAS refreshing proxies. The subclasses may provide different
 * policy for stored assertions maintainence or other AAS-related artifacts. 
 */
public abstract class AbstractAssertionRefresherProxy implements InvocationHandler {
    
    /**
     * Built from getClass(), so log lines carry the concrete subclass name rather than this
     * abstract one.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    protected final ISecurityRequestHandler securityRequestHandler;
    protected final Object proxiedService;
    protected final IRefresher<Assertion> refresher;
    /**
     * Not final, so a subclass can swap it after construction; null turns refresh notifications
     * off.
     */
    protected ISecurityEventListener eventListener;
    
    public AbstractAssertionRefresherProxy(Object service, 
            ISecurityRequestHandler securityRequestHandler, 
            IRefresher<Assertion> refresher,
            ISecurityEventListener eventListener) {
        
        this.proxiedService = service;
        this.securityRequestHandler = securityRequestHandler;
        this.refresher = refresher;
        this.eventListener = eventListener;        
    }
    
    
    /**
     * The proxy argument is ignored. Calls go to the wrapped service object, and its result may be
     * replaced by handleRefreshing with the result of a retry.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        Object result = invokeProxiedService(method, args);
        
        return handleRefreshing(method, args, result);
    }
    
    /**
     * Calls the proxied service, passing on the exception it throws unwrapped.
     */
    private Object invokeProxiedService(Method method, Object[] args) throws Throwable {
        // Reflective failures other than InvocationTargetException, such as
        // IllegalAccessException, are not caught and reach the caller as they are.
        try {
            return method.invoke(proxiedService, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
    
    
    /**
     * Returns either the first result or the result of exactly one retry; the retry's response is
     * not scanned again, so a call gets at most one refresh round. Example: two stale IDs where
     * the refresher returns null for one. The other is replaced, atLeastOneRefreshed becomes true,
     * and the service is called again.
     */
    protected Object handleRefreshing(Method method, Object[] args, Object result) throws Throwable {
        
        Collection<String> toBeRefreshedIds = getStaleAssertionsIds(result);
        
        // The ID lookup returns null for unsupported response types or when an AAResponse has no
        // matching error, and an empty list on the YaddaError path; both mean no refresh.
        if ( toBeRefreshedIds != null && toBeRefreshedIds.size() > 0) {
            
            // Only one-argument methods are handled, because the assertions are read from and
            // written back into args[0].
            if (args != null && args.length == 1) {
                
                Object requestObject = args[0];
                // IDs with no matching assertion in the request are dropped, so this may be
                // shorter than the ID list or empty.
                Collection<Assertion> toBeRefreshed = getAssertions(requestObject, toBeRefreshedIds);
                boolean atLeastOneRefreshed = false;
                
                for (Assertion currentAssertion : toBeRefreshed) {
                    
                    Assertion refreshedAssertion = refresher.refresh(currentAssertion);
                    
                    if (refreshedAssertion != null) {
                        
                        atLeastOneRefreshed = true;
                        
                        // The request is updated before the store, and the same args array is
                        // reused for the retry, so the retry sees the refreshed assertion.
                        replaceAssertionInRequest(requestObject, currentAssertion, refreshedAssertion);
                        replaceStoredAssertion(currentAssertion, refreshedAssertion);
                        
                        if (eventListener != null) {
                            
                            eventListener.notify(new AssertionRefreshedSecurityEvent(currentAssertion, refreshedAssertion));
                        }
                        
                    } else {
                        
                        log.error("unable to refresh assertion: " + currentAssertion.getID());
                    }                    
                }
                
                // Replacement failures inside the loop are only logged, so the retry runs whenever
                // the refresher returned something, even if the request could not be changed.
                if (atLeastOneRefreshed) {
                    
                    return invokeProxiedService(method, args);
                }                
                return result;
                
            } else {
                
                log.warn("cannot refresh assertions: invalid request obj params length! expected 1, got: " + 
                        (args != null ? args.length : "no entry args"));
                
                return result;
            }
        }
        
        return result;
    }        
    
    
    /**
     * Called once per successfully refreshed assertion, after it has been placed in the request
     * and before the listener is notified.
     */
    protected abstract void replaceStoredAssertion(Assertion currentAssertion, Assertion refreshedAssertion);
    
    
    /**
     * Failures are logged, not thrown, so the refresh loop continues. Only SecureRequest objects
     * are supported, and the handler's false return means the old assertion was not in the
     * request.
     */
    protected void replaceAssertionInRequest(Object requestObject, Assertion oldAssertion, Assertion newAssertion) {
        
        if (requestObject instanceof SecureRequest) {
            
            if (!securityRequestHandler.replace((SecureRequest<?>)requestObject, oldAssertion, newAssertion)) {
                
                log.error("cannot replace old assertion " + oldAssertion.getID() + " with it's refreshed instance, no such assertion in request!");
            }
            
        } else {
            
            log.error("cannot replace assertion: request object is not an instance of " + SecureRequest.class.getCanonicalName() + ", got: " + 
                    (requestObject != null ? requestObject.getClass().getCanonicalName() : "null"));
        }
    }
    
    
    /**
     * Returns the found assertions in the order of the given IDs. It returns an empty list when
     * the source is not a SecureRequest or when the handler extracts no SAML objects.
     */
    @SuppressWarnings("unchecked")    
    protected Collection<Assertion> getAssertions(Object source, Collection<String> ids) {
        
        if (source instanceof SecureRequest) {
            
            SecureRequest<?> secureRequest = (SecureRequest<?>) source;
            
            SAMLObject[] samlObjects = securityRequestHandler.extract(secureRequest);
            
            if (samlObjects != null && samlObjects.length > 0) {
                
                Collection<Assertion> result = new ArrayList<Assertion>();
                Assertion foundAssertion;
                                
                for (String id : ids) {
                    
                    foundAssertion = findAssertion(id, samlObjects);
                    
                    if (foundAssertion != null) {
                        
                        result.add(foundAssertion);
                        
                    } else {
                        
                        log.error("couldn't find assertion among requst objects for given assertionId: " + id);
                    }
                }
                
                return result;
                
            } else {
                
                // Joins the IDs as "id; id; " purely for the error message.
                StringBuffer strBuff = new StringBuffer();
                
                for (String id : ids) {
                    strBuff.append(id).append("; ");
                }
                
                log.error("no assertions found in request object, cannot refresh ids: " + strBuff.toString());
            }
            
        } else {
            
            log.error("request object is not an instance of " + SecureRequest.class.getCanonicalName() + ", got: " + (source != null ? source.getClass().getCanonicalName() : "null"));
        }
        
        return Collections.<Assertion>emptyList();
    }
    
    
    /**
     * Linear scan returning the first Assertion whose ID equals assertionId, or null.
     * Non-Assertion entries, including nulls, are skipped with a debug log, and assertionId must
     * be non-null because equals is called on it.
     */
    protected Assertion findAssertion(String assertionId, SAMLObject[] samlObjects) {
        
        Assertion result = null;
        
        for (SAMLObject samlObj : samlObjects) {
            
            if (samlObj instanceof Assertion) {
                
                if (assertionId.equals(((Assertion)samlObj).getID())) {
                    
                    result = (Assertion)samlObj;
                    break;
                }
                
            } else {
                
                log.debug("not an Assertion instance, got: " + (samlObj != null ? samlObj.getClass().getCanonicalName() : "null"));
            }
        }
        
        return result;        
    }
    
    
    /**
     * Stale means reported with the code WARN_ASSERTION_OUTDATED; these are the IDs
     * handleRefreshing tries to renew.
     */
    protected Collection<String> getStaleAssertionsIds(Object response) {
        
        return getInvalidAssertionsIds(response, "WARN_ASSERTION_OUTDATED");
    }
    
    
    /**
     * Same lookup for the WARN_ASSERTION_PERM_EXPIRED code, which the refresh flow here does not
     * act on.
     */
    protected Collection<String> getPermanentlyExpiredAssertionsIds(Object response) {
        
        return getInvalidAssertionsIds(response, "WARN_ASSERTION_PERM_EXPIRED");
    }
    
    
    /**
     * For an AAResponse, each AAError whose ID equals errorType adds its data, and the result
     * stays null rather than empty when none match. A GenericResponse is delegated to its
     * YaddaError, and any other type yields null.
     */
    protected Collection<String> getInvalidAssertionsIds(Object response, String errorType) {
        
        if (response instanceof AAResponse) {
            
            Collection<String> result = null;
            
            for (AAError aaError : ((AAResponse)response).getErrors()) {
                
                if (errorType.equals(aaError.getErrorId())) {
                    
                    if (result == null) {
                    
                        result = new ArrayList<String>();
                    }
                    
                    // The error data is cast to String, so any other data type throws
                    // ClassCastException.
                    result.add((String)aaError.getData());
                }
            }
            
            return result;
            
        } else if (response instanceof GenericResponse<?>) {
                        
            // The static type of getError() selects the YaddaError overload below; this is not a
            // recursive call into this method.
            return getInvalidAssertionsIds(((GenericResponse<?>)response).getError(), errorType);
            
        } else {
            
            log.warn("unsupported response object instance: " + (response != null ? response.getClass().getCanonicalName() : "null"));
        }
        
        return null;                
    }
    
    
    /**
     * With a matching code, String[] data gives all of its IDs in order and String data gives a
     * one-element list. Null or other data is logged and gives an empty list, as does a null or
     * non-matching error.
     */
    protected Collection<String> getInvalidAssertionsIds(YaddaError error, String errorType) {
        
        Collection<String> result;
        
        if (error != null && errorType.equals(error.getCode())) {
            
            if (error.getData() != null) {
                
                if (error.getData() instanceof String[]) {
                    
                    result = new ArrayList<String>(((String[])error.getData()).length);
                    
                    for (String currentAssId : ((String[]) error.getData())) {
                        
                        result.add(currentAssId);
                    }
                    
                    return result;
                    
                } else if (error.getData() instanceof String) {
                 
                    result = new ArrayList<String>(1);
                    result.add((String) error.getData());
                    
                    return result;
                    
                } else {
                    
                    log.error("unsupported error data instance: " + error.getData().getClass().getCanonicalName());
                }
                
            } else {
            
                log.error("got " + errorType + " error code but no assertionId was defined!");
            }
        }
        
        return Collections.<String>emptyList();
    }
}
