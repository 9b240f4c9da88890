/*
 * Wraps a service in a JDK dynamic proxy that sets the internal-call header on each SecureRequest
 * argument, then forwards the call to the real service. The proxy implements the interfaces of the
 * service's whole class chain, so it can be cast only to those interfaces, not to the service
 * class.
 */
package pl.edu.sybeto.yadda.aas.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.SecureRequest;

/**
 * Builds proxies that mark every {@link SecureRequest} argument as an internal call.
 */
public class InternalCallMarkerProxyFactory implements IProxyFactory {

	/**
	 * Header set to {@link Boolean#TRUE} on each request passing through the proxy.
	 */
	public static final String INTERNAL_CALL_HEADER = "internal-call";

	@Override
	public Object newInstance(final Object service) {
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>();
		// Walks up the superclasses because getInterfaces lists only the interfaces a class
		// declares directly. The LinkedHashSet drops duplicates, which Proxy.newProxyInstance
		// rejects.
		for (Class<?> c = service.getClass(); c != null; c = c.getSuperclass()) {
			interfaces.addAll(Arrays.asList(c.getInterfaces()));
		}
		return Proxy.newProxyInstance(service.getClass().getClassLoader(),
				interfaces.toArray(new Class<?>[interfaces.size()]), new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// args is null for a method with no parameters.
				if (args != null) {
					for (Object arg : args) {
						if (arg instanceof SecureRequest) {
							((SecureRequest<?>) arg).setHeader(INTERNAL_CALL_HEADER, Boolean.TRUE);
						}
					}
				}
				try {
					return method.invoke(service, args);
				} catch (InvocationTargetException e) {
					// Rethrows the service's own exception instead of the reflection wrapper, so
					// callers see the exception the service threw.
					throw e.getCause();
				}
			}
		});
	}
}
