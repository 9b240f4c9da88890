// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.GenericResponse;

/**
 * Archive response, passed through from the archive.
 */
public class RetrieveResponse extends GenericResponse<Object> {
}
