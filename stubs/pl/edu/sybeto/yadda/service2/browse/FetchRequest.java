// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Asks for the page that a cookie points at.
 */
public class FetchRequest extends GenericRequest {

	private Cookie cookie;

	public Cookie getCookie() {
		return cookie;
	}

	public void setCookie(Cookie cookie) {
		this.cookie = cookie;
	}
}
