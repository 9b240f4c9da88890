// Stand-in for the service2 search API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * A page of query results, with the token of the next page (null: none).
 */
public class SearchResponse extends GenericResponse {

	private String resumptionToken;

	public SearchResponse() {
	}

	public SearchResponse(YaddaError error) {
		super(error);
	}

	public String getResumptionToken() {
		return resumptionToken;
	}

	public void setResumptionToken(String resumptionToken) {
		this.resumptionToken = resumptionToken;
	}
}
