package pl.edu.sybeto.yadda.aas.proxy;

import java.util.List;

/**
 * Allows to connect many proxy factories together.
 */
public class ComplexProxyFactory implements IProxyFactory {

    /**
     * All proxy factories which will be used to instantiate complex proxy.
     * Will be applied in the same order as configured.
     */
    private List<IProxyFactory> proxyFactories;

    @Override
    public Object newInstance(Object service) {
        if (proxyFactories != null) {

            Object result = service;

            // Each factory wraps the result of the previous one, so the last configured factory
            // produces the outermost proxy. A null or empty list returns the service unwrapped.
            for (IProxyFactory factory : proxyFactories) {
                result = factory.newInstance(result);
            }

            return result;

        } else {
            return service;
        }
    }

    public void setProxyFactories(List<IProxyFactory> proxyFactories) {
        this.proxyFactories = proxyFactories;
    }
}
