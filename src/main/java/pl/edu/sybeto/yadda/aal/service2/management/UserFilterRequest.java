/*
 * Carries the UserFilter for findUserIds; a request with no filter makes every user's id pass.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.aal.service2.UserFilter;

public class UserFilterRequest extends ObjectRequest<UserFilter>{

	public UserFilterRequest() {
		super();
	}

	public UserFilterRequest(UserFilter object) {
		super(object);
	}

	private static final long serialVersionUID = -3328818339974842289L;

}
