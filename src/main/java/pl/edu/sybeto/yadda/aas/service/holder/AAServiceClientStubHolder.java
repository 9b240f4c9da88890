/*
 * Hands out IAAService clients keyed by an identifier that also serves as the service URL, caching
 * each client in a shared map. After the setters have run, init seeds the map with the local
 * instance under the configured issuer name, optionally wrapped in a proxy that marks internal
 * calls. getInstance returns the cached entry or builds and caches a Spring HTTP invoker proxy.
 * registerService can place any instance in the map ahead of time. getLocalInstance answers only
 * for the configured issuer name.
 */
package pl.edu.sybeto.yadda.aas.service.holder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

import pl.edu.sybeto.yadda.aas.proxy.InternalCallMarkerProxyFactory;
import pl.edu.sybeto.yadda.aas.utils.YaddaAASConfigurator;
import pl.edu.sybeto.yadda.service2.aas.IAAService;

public class AAServiceClientStubHolder implements IServiceClientStubHolder<IAAService> {
    
    protected final Logger log = LoggerFactory.getLogger(getClass());
	
	private YaddaAASConfigurator systemConfig;
	private IAAService localServiceInstance;

	private Map<String, IAAService> serviceStubsCache;
	
	/**
	 * Defaults to true, so init wraps the local instance unless setMarkInternalCalls(false) is
	 * called first.
	 */
	private boolean markInternalCalls = true;
	
	public AAServiceClientStubHolder() {
		// Synchronized so that single get and put calls from concurrent callers are serialized on
		// the map.
		this.serviceStubsCache = Collections.synchronizedMap(new HashMap<String, IAAService>());
	}

	public void init() {
		String localServiceAddress = null;
		if (systemConfig != null) {
			localServiceAddress = systemConfig.getAsString(YaddaAASConfigurator.CONF_ISSUER_NAME);
		}
		if (localServiceInstance != null) {
			if (markInternalCalls) {
				log.debug("adjusting localServiceInstance: all internal calls will be marked with appropriate header");
				InternalCallMarkerProxyFactory proxyFactory = new InternalCallMarkerProxyFactory();
				// The proxy replaces the field, so getLocalInstance also returns the marked
				// version.
				localServiceInstance = (IAAService)proxyFactory.newInstance(localServiceInstance);
			}
		
			// Without a configurator or issuer name, the local instance is not cached, and
			// getInstance for that address builds a remote stub instead.
			if (localServiceAddress != null) {
				this.serviceStubsCache.put(localServiceAddress, localServiceInstance);
			}
		} else {
			log.error("Cannot set local service in serviceStubsCache! Got either null isser address from system configurator or null local AAService instance.");
		}
	}
	
	@Override
	public IAAService getInstance(String identifier) {
		if (identifier == null) {
			log.error("Cannot get AAService instance for null identifier!");
			return null;
		}
		IAAService cachedService = serviceStubsCache.get(identifier);
		
		if (cachedService != null) {
			return cachedService;
		} else {
			IAAService builtService = buildClientStub(identifier);
			if (builtService != null) {
				serviceStubsCache.put(identifier, builtService);
				return builtService; 
			} else {
				log.error("Couldn't build AAService instance for location: "+identifier);
				return null;
			}
		}
	}
	
	@Override
	public IAAService getLocalInstance(String identifier) {
		if (identifier == null) {
			log.error("Cannot get AAService instance for null identifier!");
			return null;
		}
		// With issuer name X, getLocalInstance(X) returns the local instance, while any other
		// identifier returns null even if it is already cached.
		if (systemConfig != null && identifier.equals(systemConfig.getAsString(YaddaAASConfigurator.CONF_ISSUER_NAME))) {
			if (this.localServiceInstance != null) {
				return localServiceInstance; 
			} else {
				log.warn("Cannot access local service instance directly, trying remotely...");
				// Falls back to a cached or newly built remote stub for the issuer address.
				return getInstance(identifier);
			}
		} else {
			log.error(identifier+" is not a local service instance!");
			return null;
		}
	}

	protected IAAService buildClientStub(String serviceUrl) {
		HttpInvokerProxyFactoryBean factoryBean = new HttpInvokerProxyFactoryBean();
		factoryBean.setServiceInterface(IAAService.class);
		factoryBean.setServiceUrl(serviceUrl);
		// Must run before getObject, because it builds the proxy from the interface and URL set
		// above.
		factoryBean.afterPropertiesSet();
		return (IAAService)factoryBean.getObject();
	}
	
	/**
	 * Passed service instance (may be remote) will be used when calling the one with given "{@code identifier}".
	 */
	public void registerService(String identifier, IAAService service) {
		if (identifier != null && service != null) {
			serviceStubsCache.put(identifier, service);
		} else {
			log.error("Neither identifier nor service can be null!");
		}
	}

	public void setSystemConfig(YaddaAASConfigurator systemConfig) {
		this.systemConfig = systemConfig;
	}

	public void setLocalServiceInstance(IAAService localServiceInstance) {
		this.localServiceInstance = localServiceInstance;
	}

	public void setMarkInternalCalls(boolean markInternalCalls) {
		this.markInternalCalls = markInternalCalls;
	}
}
