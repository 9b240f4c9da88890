/*
 * Carries the list of groups that loadGroups drains from the DAO, or the error raised while
 * reading them.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import java.util.List;

import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

public class GroupListResponse extends ObjectResponse<List<Group>>{

    private static final long serialVersionUID = -4346828654466971532L;

    public GroupListResponse(){}

    public GroupListResponse(List<Group> result){
        super(result);
    }

    /**
     * Used when the DAO call fails, wrapping the caught exception.
     */
    public GroupListResponse(YaddaError error){
        super(error);
    }
}
