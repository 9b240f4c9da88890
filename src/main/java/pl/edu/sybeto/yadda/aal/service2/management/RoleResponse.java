/*
 * Returns the role that getRole fetched by external id, or the error raised by that lookup.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.aal.model2.Role;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

/**
 *  Role transfer object
 */
public class RoleResponse extends ObjectResponse<Role>{

    private static final long serialVersionUID = -2793310876899121039L;

    public RoleResponse(){}

    public RoleResponse(Role result){
        super(result);
    }

    /**
     * Wraps the exception caught while fetching the role.
     */
    public RoleResponse(YaddaError error){
        super(error);
    }
}
