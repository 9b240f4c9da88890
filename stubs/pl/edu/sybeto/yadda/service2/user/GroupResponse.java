// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericResponse;

/**
 * A loaded group, or an error.
 */
public class GroupResponse extends GenericResponse<Object> {
}
