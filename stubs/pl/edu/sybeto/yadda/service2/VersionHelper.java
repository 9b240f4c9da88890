// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

/**
 * Version of the service protocol.
 */
public final class VersionHelper {

	private static final String API_VERSION = "2.0";

	private VersionHelper() {
	}

	public static String currentAPIVersion() {
		return API_VERSION;
	}
}
