package pl.edu.sybeto.yadda.aal.service2.compat;

/**
 * Session ID 'holder' 
 *
 */
public interface ISessionHolder {

	/**
	 * Binds a session ID to current 'context' .
	 *  
	 * @param sessionId - the session ID
	 */
	public void bindSessionId(String sessionId);
	
	/**
	 * Returns the currently bound session ID.
	 * Implementations may use different approaches, like using the ThreadLocal
	 * storage, scoped variables (like in request or http session in web environment)
	 * or never store the sessionId and generate new on demand. 
	 * 
	 * @return - the session ID
	 */
	public String getSessionId();
	
}
