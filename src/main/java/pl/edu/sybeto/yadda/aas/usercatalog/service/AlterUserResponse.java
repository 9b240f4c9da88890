package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Result of altering a user. OK when the error is null.
 */
public class AlterUserResponse extends GenericResponse<Void> {

	public AlterUserResponse(YaddaError error) {
		super(error);
	}
}
