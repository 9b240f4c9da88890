/*
 * Concrete refresher proxy that also keeps refreshed assertions in an IAssertionHolder addressed
 * by assertion ID. After the base class has put a refreshed assertion into the request,
 * replaceStoredAssertion swaps the holder's entry for the old ID. A null holder leaves only the
 * request updated.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import java.lang.reflect.InvocationHandler;

import org.opensaml.lite.saml2.core.Assertion;

import pl.edu.sybeto.yadda.aas.client.IAssertionHolder;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.event.ISecurityEventListener;
import pl.edu.sybeto.yadda.aas.refresher.IRefresher;

/**
 * Refreshes given assertion and replaces it in given assertion holder
 * and in incoming SecureRequest. 
 */
public class AssertionHolderBasedAssertionRefresherProxy extends AbstractAssertionRefresherProxy implements
        InvocationHandler {

    protected final IAssertionHolder refreshableAssertionHolder;
    
    public AssertionHolderBasedAssertionRefresherProxy(Object proxiedService, IAssertionHolder refreshableAssertionHolder, ISecurityRequestHandler securityRequestHandler, IRefresher<Assertion> refresher, ISecurityEventListener eventListener) {
        
        super(proxiedService, securityRequestHandler, refresher, eventListener);
        
        this.refreshableAssertionHolder = refreshableAssertionHolder;                
    }


    /**
     * Only assertions already held under the old ID are replaced; others are logged and left
     * alone. replace is keyed by the old assertion's ID, and a null return is logged as the entry
     * being absent.
     */
    @Override
    protected void replaceStoredAssertion(Assertion currentAssertion, Assertion refreshedAssertion) {
        
        if (refreshableAssertionHolder != null) {
            
            if (refreshableAssertionHolder.containsAssertion(currentAssertion.getID())) {
                
                Assertion replacedAssertion = refreshableAssertionHolder.replace(currentAssertion.getID(), refreshedAssertion);
                
                if (replacedAssertion == null) {
                    log.warn("assertion " + currentAssertion.getID() + " could not be replaced! It does not exist in assertion holder!");
                }
                
            } else {
                
                log.warn("assertion " + currentAssertion.getID() + " was not stored in local assertion holder, not updating");
            }
            
        } else {
            
            log.debug("no refreshableAssertionHolder injected, assertion will not be updated locally!");
        }        
    }


    /**
     * The listener field lives in the base class, so this takes effect on the next refresh; null
     * stops notifications.
     */
    public void setEventListener(ISecurityEventListener eventListener) {
        this.eventListener = eventListener;
    }

}
