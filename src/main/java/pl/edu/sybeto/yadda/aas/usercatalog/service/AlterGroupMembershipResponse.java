package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Result of altering a group membership. OK when the error is null.
 */
public class AlterGroupMembershipResponse extends GenericResponse<Void> {

	public AlterGroupMembershipResponse(YaddaError error) {
		super(error);
	}
}
