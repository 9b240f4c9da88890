// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

/**
 * Base of all service requests.
 */
public class GenericRequest extends SecureRequest<GenericRequest> {
}
