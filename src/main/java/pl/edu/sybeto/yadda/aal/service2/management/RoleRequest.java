/*
 * Wraps the single Role that storeRole passes to the DAO unchanged.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.aal.model2.Role;

public class RoleRequest extends ObjectRequest<Role>{

	public RoleRequest() {
		super();
	}


	public RoleRequest(Role object) {
		super(object);
	}


	private static final long serialVersionUID = 8928980408298211343L;
}
