// Stand-in for the session service of the old AAL API (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal;

/**
 * Session management of the old AAL API.
 */
public interface AalSessionService {

	AalSession get(String id);

	AalSession get(String id, boolean createNew);

	boolean keep(AalSession session);

	AalSession getCurrent();

	void setCurrent(AalSession session);

	AalSession getNew(boolean keep);

	AalSession invalidate(String id);

	void invalidate(AalSession session);

	boolean isValid(String id);

	boolean isValid(AalSession session);

	boolean isValid();
}
