package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Result of storing a security object. OK when the error is null.
 */
public class StoreSecurityObjectResponse extends GenericResponse<Void> {

	public StoreSecurityObjectResponse(YaddaError error) {
		super(error);
	}
}
