/*
 * Wraps the User that storeUser stamps with the current time and then stores.
 */
package pl.edu.sybeto.yadda.aal.service2.management;

import pl.edu.sybeto.yadda.aal.model2.User;

public class UserRequest extends ObjectRequest<User>{

	public UserRequest() {
		super();
	}



	public UserRequest(User object) {
		super(object);
	}



	private static final long serialVersionUID = -9100059267795826201L;

}
