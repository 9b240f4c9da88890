// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * A loaded user, or an error.
 */
public class UserDataResponse extends GenericResponse<UserData> {

	private UserData userData;

	public UserDataResponse(YaddaError error) {
		super(error);
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}
}
