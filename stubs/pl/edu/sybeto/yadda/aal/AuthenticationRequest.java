// Stand-in for the authentication request of the old AAL API (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal;

import java.io.Serializable;

/**
 * Credentials of an authentication; passed through unread by this library.
 */
public class AuthenticationRequest implements Serializable {

	private static final long serialVersionUID = 1L;
}
