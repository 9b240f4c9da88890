// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.usersession;

/**
 * Attribute store of the current user session.
 */
public interface ISessionService {

	String getSessionId();

	Object get(String key);

	void bind(String key, Object value);

	void unbind(String key);
}
