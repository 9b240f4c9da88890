/*
 * Returns the users that loadUsers resolved from requested ids, or the error raised while
 * resolving them.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import java.util.List;

import pl.edu.sybeto.yadda.aal.model2.User;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

public class UserListResponse extends ObjectResponse<List<User>>{

    private static final long serialVersionUID = 4556538265402099912L;

    public UserListResponse() {
    	super();
    }

    /**
     * Ids the DAO could not resolve are left out, so this list may be shorter than the request.
     */
    public UserListResponse(List<User> result) {
    	super(result);
    }

    public UserListResponse(YaddaError error){
        super(error);
    }
}
