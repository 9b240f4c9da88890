// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas;

/**
 * Authentication and authorization service.
 */
public interface IAAService {

	AuthenticateResponse authenticate(AuthenticateRequest request);
}
