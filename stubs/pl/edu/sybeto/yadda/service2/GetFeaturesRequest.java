// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

/**
 * Asks a service for its features.
 */
public class GetFeaturesRequest extends GenericRequest {
}
