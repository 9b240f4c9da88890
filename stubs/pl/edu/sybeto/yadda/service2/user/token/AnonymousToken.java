// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user.token;

/**
 * Anonymous login, known only by the client's IP address (which may be null).
 */
public class AnonymousToken implements SecurityToken {

	private final String ipAddress;

	public AnonymousToken(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}
}
