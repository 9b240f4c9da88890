/*
 * Carries every role that loadRoles drains from the DAO iterator, or the error raised while
 * reading them.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import java.util.List;

import pl.edu.sybeto.yadda.aal.model2.Role;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

public class RoleListResponse extends ObjectResponse<List<Role>>{

    private static final long serialVersionUID = 8562227701763666797L;

    public RoleListResponse(){}

    /**
     * Receives the complete role list collected in memory.
     */
    public RoleListResponse(List<Role> result){
        super(result);
    }

    public RoleListResponse(YaddaError error){
        super(error);
    }
}
