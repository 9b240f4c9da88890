/*
 * Returns the user that loadUser fetched by external id, or the error raised by that DAO lookup.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.aal.model2.User;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

/**
 * Get user response as return type for user retrieval requests
 */
public class UserResponse extends ObjectResponse<User>{

    public UserResponse(){}

    public UserResponse(User result){
        super(result);
    }

    /**
     * Wraps the exception caught in loadUser together with the shared error code.
     */
    public UserResponse(YaddaError error){
        super(error);
    }

    private static final long serialVersionUID = -2187907429751046742L;
}
