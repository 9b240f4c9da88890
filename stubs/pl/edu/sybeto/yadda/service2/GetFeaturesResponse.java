// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.util.Set;

/**
 * The features of a service; the set is live and may be extended by decorators.
 */
public class GetFeaturesResponse extends GenericResponse<Set<String>> {

	private final Set<String> features;

	public GetFeaturesResponse(Set<String> features) {
		this.features = features;
	}

	public Set<String> getFeatures() {
		return features;
	}
}
