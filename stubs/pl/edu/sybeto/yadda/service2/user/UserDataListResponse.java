// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import java.util.List;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Listed users, or an error.
 */
public class UserDataListResponse extends GenericResponse<List<UserData>> {

	private List<UserData> userDataList;

	public UserDataListResponse(YaddaError error) {
		super(error);
	}

	public List<UserData> getUserDataList() {
		return userDataList;
	}

	public void setUserDataList(List<UserData> userDataList) {
		this.userDataList = userDataList;
	}
}
