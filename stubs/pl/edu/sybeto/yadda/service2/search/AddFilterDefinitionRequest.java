// Stand-in for the service2 search API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.search;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Registers a filter definition under its name.
 */
public class AddFilterDefinitionRequest extends GenericRequest {

	private final FilterDefinition filterDefinition;

	private final boolean overwrite;

	public AddFilterDefinitionRequest(FilterDefinition filterDefinition, boolean overwrite) {
		this.filterDefinition = filterDefinition;
		this.overwrite = overwrite;
	}

	public FilterDefinition getFilterDefinition() {
		return filterDefinition;
	}
}
