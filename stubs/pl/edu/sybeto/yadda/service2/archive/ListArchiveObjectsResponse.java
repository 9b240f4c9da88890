// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.archive;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Listing of the archive.
 */
public class ListArchiveObjectsResponse extends GenericResponse<Object> {

	public ListArchiveObjectsResponse(YaddaError error) {
		super(error);
	}
}
