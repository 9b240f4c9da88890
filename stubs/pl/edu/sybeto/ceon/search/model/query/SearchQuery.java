// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.query;

import java.io.Serializable;

/**
 * Search query; results are restricted by the registered filter it names (null: none).
 */
public class SearchQuery implements Serializable {

	private String filterName;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}
}
