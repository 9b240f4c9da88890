package pl.edu.sybeto.yadda.aas.proxy.event;

/**
 * Told about security events, e.g. for logging.
 */
public interface ISecurityEventListener {

	void notify(AssertionRefreshedSecurityEvent event);
}
