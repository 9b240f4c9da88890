// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user.token;

/**
 * Login and password, with the client's IP address and the user's domain (both may be null).
 */
public class IpAwareLoginPasswordToken implements SecurityToken {

	private final String login;

	private final String password;

	private final String ipAddress;

	private final String domain;

	public IpAwareLoginPasswordToken(String login, String password, String ipAddress) {
		this(login, password, ipAddress, null);
	}

	public IpAwareLoginPasswordToken(String login, String password, String ipAddress, String domain) {
		this.login = login;
		this.password = password;
		this.ipAddress = ipAddress;
		this.domain = domain;
	}

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getDomain() {
		return domain;
	}
}
