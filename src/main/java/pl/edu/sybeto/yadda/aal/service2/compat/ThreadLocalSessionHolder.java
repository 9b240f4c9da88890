/*
 * Keeps the bound session id per thread in one static ThreadLocal shared by all instances. Threads
 * that have bound nothing get null.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

public class ThreadLocalSessionHolder implements ISessionHolder {
	
	private static ThreadLocal<String> currentId = new ThreadLocal<String>();
	
	@Override
	public void bindSessionId(String sessionId) {
		currentId.set(sessionId);
	}
	
	@Override
	public String getSessionId() {
		return currentId.get();
	}

}
