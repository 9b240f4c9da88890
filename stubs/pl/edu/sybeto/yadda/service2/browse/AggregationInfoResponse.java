// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.browse.relation.AggregatingView;

/**
 * Description of an aggregating view.
 */
public class AggregationInfoResponse extends GenericResponse {

	private final AggregatingView view;

	public AggregationInfoResponse(AggregatingView view) {
		this.view = view;
	}

	public AggregatingView getView() {
		return view;
	}
}
