/*
 * Wraps the single Group that storeGroup reads through getObject and passes on to the DAO
 * unchanged.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.aal.model2.Group;

public class GroupRequest extends ObjectRequest<Group>{

	
	
    public GroupRequest() {
		super();
	}

	public GroupRequest(Group object) {
		super(object);
	}

	private static final long serialVersionUID = -6699574549981865932L;
}
