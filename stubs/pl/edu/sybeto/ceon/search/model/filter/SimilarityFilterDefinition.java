// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.filter;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter for similarity searches, passing the documents that carry one of its licenses.
 */
public class SimilarityFilterDefinition extends FilterDefinition {

	private final Set<String> licenses = new HashSet<String>();

	public SimilarityFilterDefinition(String filterName) {
		setFilterName(filterName);
	}

	public void addLicense(String licenseName) {
		licenses.add(licenseName);
	}

	@Override
	protected Object content() {
		return licenses;
	}
}
