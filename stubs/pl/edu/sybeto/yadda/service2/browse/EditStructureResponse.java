// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

public class EditStructureResponse extends GenericResponse {

	public EditStructureResponse(YaddaError error) {
		super(error);
	}
}
