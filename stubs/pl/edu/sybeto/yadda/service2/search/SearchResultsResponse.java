// Stand-in for the service2 search API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

public class SearchResultsResponse extends GenericResponse {

	public SearchResultsResponse(YaddaError error) {
		super(error);
	}
}
