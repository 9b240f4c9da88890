// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Metadata of a catalog object: its tags, e.g. "collection:<extId>".
 */
public class CatalogObjectMeta implements Serializable {

	private final String[] tags;

	public CatalogObjectMeta(String[] tags) {
		this.tags = tags;
	}

	public String[] getTags() {
		return tags;
	}
}
