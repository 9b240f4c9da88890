// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Archive object or content node with its tags.
 */
public class ArchiveContent implements Serializable {

	private final String[] tags;

	public ArchiveContent(String[] tags) {
		this.tags = tags;
	}

	public String[] getTags() {
		return tags;
	}
}
