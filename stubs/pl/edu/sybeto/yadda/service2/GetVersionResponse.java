// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

/**
 * The API version of a service.
 */
public class GetVersionResponse extends GenericResponse<String> {

	private final String version;

	public GetVersionResponse(String version) {
		this.version = version;
	}
}
