package pl.edu.sybeto.yadda.aas.proxy;

/**
 * Wraps a service in a proxy that adds some behaviour to its calls.
 */
public interface IProxyFactory {

	Object newInstance(Object service);
}
