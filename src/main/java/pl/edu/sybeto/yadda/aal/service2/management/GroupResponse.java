/*
 * Returns the one group that loadGroup looked up by external id, or the error that lookup raised.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

public class GroupResponse extends ObjectResponse<Group>{

    private static final long serialVersionUID = 7848078705298020221L;

    public GroupResponse(){}

    public GroupResponse(Group result){
        super(result);
    }

    /**
     * Built from the exception caught in loadGroup.
     */
    public GroupResponse(YaddaError error){
        super(error);
    }
}
