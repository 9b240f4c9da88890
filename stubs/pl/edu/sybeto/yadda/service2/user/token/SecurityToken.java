// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user.token;

import java.io.Serializable;

/**
 * What a client presents to log in.
 */
public interface SecurityToken extends Serializable {
}
