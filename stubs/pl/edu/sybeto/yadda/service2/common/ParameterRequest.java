// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.common;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Request carrying one parameter.
 */
public class ParameterRequest<T> extends GenericRequest {
}
