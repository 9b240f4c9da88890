/*
 * Maintenance operations of the AAL service on users, groups and roles. Single objects are loaded
 * by external id through a LoadRequest. Users can be found by filter as ids, and loadUsers takes
 * an id list. Groups and roles are loaded in full. Each kind is stored through its own request and
 * answered by a GenericResponse.
 */
package pl.edu.sybeto.yadda.aal.service2;

import pl.edu.sybeto.yadda.aal.service2.management.GroupListResponse;
import pl.edu.sybeto.yadda.aal.service2.management.GroupRequest;
import pl.edu.sybeto.yadda.aal.service2.management.GroupResponse;
import pl.edu.sybeto.yadda.aal.service2.management.IdListRequest;
import pl.edu.sybeto.yadda.aal.service2.management.IdListResponse;
import pl.edu.sybeto.yadda.aal.service2.management.LoadRequest;
import pl.edu.sybeto.yadda.aal.service2.management.RoleListResponse;
import pl.edu.sybeto.yadda.aal.service2.management.RoleRequest;
import pl.edu.sybeto.yadda.aal.service2.management.RoleResponse;
import pl.edu.sybeto.yadda.aal.service2.management.UserFilterRequest;
import pl.edu.sybeto.yadda.aal.service2.management.UserListResponse;
import pl.edu.sybeto.yadda.aal.service2.management.UserRequest;
import pl.edu.sybeto.yadda.aal.service2.management.UserResponse;
import pl.edu.sybeto.yadda.service2.GenericResponse;

/**
 * Service API for AAL (maintenance part): users, groups and roles.
 */
public interface IUserManagerService {

	/**
	 * Takes the same LoadRequest, carrying an external id, as loadGroup and loadUser.
	 */
	RoleResponse getRole(LoadRequest request);

	GroupResponse loadGroup(LoadRequest request);

	UserResponse loadUser(LoadRequest request);

	/**
	 * Returns ids rather than users; loadUsers is the call that takes an id list.
	 */
	IdListResponse findUserIds(UserFilterRequest request);

	/**
	 * Like loadRoles, takes no request, so there is no filter or id to narrow the result.
	 */
	GroupListResponse loadGroups();

	RoleListResponse loadRoles();

	UserListResponse loadUsers(IdListRequest request);

	GenericResponse storeGroup(GroupRequest request);

	GenericResponse storeRole(RoleRequest request);

	GenericResponse storeUser(UserRequest request);
}
