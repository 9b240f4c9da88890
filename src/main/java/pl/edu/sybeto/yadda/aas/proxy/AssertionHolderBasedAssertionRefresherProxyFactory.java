package pl.edu.sybeto.yadda.aas.proxy;

import java.lang.reflect.Proxy;

import org.opensaml.lite.saml2.core.Assertion;

import pl.edu.sybeto.yadda.aas.client.IAssertionHolder;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.event.ISecurityEventListener;
import pl.edu.sybeto.yadda.aas.refresher.IRefresher;

/**
 * Connects security assertion with client stored in {@link IAssertionHolder}.
 */
public class AssertionHolderBasedAssertionRefresherProxyFactory implements IProxyFactory {

    /**
     * Stores security assertion used by all proxies instantiated by this proxy factory.
     */
    protected IAssertionHolder refreshableAssertionHolder; 

    /**
     * Handling the way security assertion id (defined inside {@link #refreshableAssertionHolder})
     * is added to service request. 
     */
    protected ISecurityRequestHandler securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    
    /**
     * Allows to refresh security assertion instance used by client. 
     */
    protected IRefresher<Assertion> refresher;
    
    /**
     * Listener focused on logging information about important security checkpoints.
     */
    protected ISecurityEventListener eventListener;

    /**
     * Each call builds a new proxy from the field values current at that moment, so setter calls
     * made later do not affect proxies that already exist.
     */
    @Override
    public Object newInstance(Object service) {
        // getInterfaces() lists only the interfaces declared directly on the service's class, not
        // those of its superclasses. Callers must therefore use the proxy through one of those
        // interfaces, never as the concrete class.
        return Proxy.newProxyInstance(service.getClass().getClassLoader(), service.getClass().getInterfaces(), new AssertionHolderBasedAssertionRefresherProxy(service, refreshableAssertionHolder, securityRequestHandler, refresher, eventListener));
    }
    
    public void setRefreshableAssertionHolder(IAssertionHolder refreshableAssertionHolder) {
        this.refreshableAssertionHolder = refreshableAssertionHolder;
    }
    
    public void setRefresher(IRefresher<Assertion> refresher) {
        this.refresher = refresher;
    }
    
    public void setSecurityRequestHandler(ISecurityRequestHandler securityRequestHandler) {
        this.securityRequestHandler = securityRequestHandler;
    }
    
    public void setEventListener(ISecurityEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
