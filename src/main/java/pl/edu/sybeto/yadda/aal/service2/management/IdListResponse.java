/*
 * Returns the external ids of the users that findUserIds accepted, in DAO iteration order, or the
 * error raised while filtering.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import java.util.List;

import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

/**
 *  Transfers list of external ids in response
 */
public class IdListResponse extends ObjectResponse<List<String>>{

    public IdListResponse(){}

    /**
     * The list is empty when no user passes the filter.
     */
    public IdListResponse(List<String> result){
        super(result);
    }

    public IdListResponse(YaddaError error){
        super(error);
    }

    private static final long serialVersionUID = -4759062984254170431L;
}
