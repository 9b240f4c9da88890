// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.audit;

/**
 * Audit service.
 */
public interface IAuditServiceFacade {

	/** Registers the event and returns its id. */
	String registerEvent(Event event);

	void registerEventResult(String eventId, EventResult result, boolean closeEvent);
}
