// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Asks for a page of groups.
 */
public class ListGroupsRequest extends GenericRequest {
}
