// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.ArchiveContent;
import pl.edu.sybeto.yadda.service2.GenericResponse;

/**
 * One archive content node, or an error.
 */
public class GetArchiveContentResponse extends GenericResponse<ArchiveContent> {

	private ArchiveContent content;

	public ArchiveContent getContent() {
		return content;
	}

	public void setContent(ArchiveContent content) {
		this.content = content;
	}
}
