// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import java.util.Set;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Lists the archive, limited to the given tags.
 */
public class ListArchiveRequest extends GenericRequest {

	private Set<String> tags;

	public Set<String> getTags() {
		return tags;
	}

	public void setTags(Set<String> tags) {
		this.tags = tags;
	}
}
