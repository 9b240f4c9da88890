// Stand-in for the authorization service of the old AAL API (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal;

import java.lang.reflect.Method;

/**
 * Authorization of the old AAL API.
 */
public interface AuthorizationService {

	boolean hasAll(String id, String[] roles);

	boolean hasAll(AalSession session, String[] roles);

	boolean hasAll(String[] roles);

	boolean hasAny(String id, String[] roles);

	boolean hasAny(AalSession session, String[] roles);

	boolean hasAny(String[] roles);

	boolean hasNone(String id, String[] roles);

	boolean hasNone(AalSession session, String[] roles);

	boolean hasNone(String[] roles);

	boolean isAuthorized(String id, String resource);

	boolean isAuthorized(AalSession session, String resource);

	boolean isAuthorized(String resource);

	boolean isAuthorized(String id, Class<?> klass, Object object);

	boolean isAuthorized(AalSession session, Class<?> klass, Object object);

	boolean isAuthorized(Class<?> klass, Object object);

	boolean isAuthorized(String id, Method method, Object[] params);

	boolean isAuthorized(AalSession session, Method method, Object[] params);

	boolean isAuthorized(Method method, Object[] params);
}
