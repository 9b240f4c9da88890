// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Archive request, passed through to the archive.
 */
public class RetrieveRequest extends GenericRequest {
}
