package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Result of deleting a security object. OK when the error is null.
 */
public class DeleteSecurityObjectResponse extends GenericResponse<Void> {

	public DeleteSecurityObjectResponse(YaddaError error) {
		super(error);
	}
}
