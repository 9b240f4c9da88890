// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * Asks for one archive content node.
 */
public class GetArchiveContentRequest extends GenericRequest {

	private final YaddaObjectID contentId;

	public GetArchiveContentRequest(YaddaObjectID contentId) {
		this.contentId = contentId;
	}

	public YaddaObjectID getContentId() {
		return contentId;
	}
}
