// Stand-in for the service2 user catalog API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.user;

import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service2.user.model.Group;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Catalog of users, groups and credentials. Failures come back in the responses.
 */
public interface UserCatalogService {

	GetFeaturesResponse getFeatures(GetFeaturesRequest request);

	GetVersionResponse getVersionResponse(GenericRequest request);

	IdentifiedResponse verifyToken(SecurityTokenRequest request);

	FetchDomainsResponse fetchDomains(GenericRequest request);

	GroupResponse loadGroup(GroupNameAwareRequest request);

	GroupResponse loadGroup(IdentifiedRequest request);

	PaginationResponse<Group> listGroups(ListGroupsRequest request);

	GroupSetResponse fetchChildGroups(GroupNameAwareRequest request);

	PaginationResponse<UserData> fetchGroupUsers(FetchGroupUsersRequest request);

	UserDataListResponse listUsers(ListUsersRequest request);

	PaginationResponse<UserData> searchUsers(SearchUsersRequest request);

	FetchUserIndentifiersResponse fetchUserIndentifiers(FetchUserIdentifiersRequest request);

	UserDataResponse loadUser(LoadUserRequest request);

	CredentialResponse getCredential(IdentifiedRequest request);

	IdentifiedResponse addGroup(GroupAwareRequest request);

	GenericResponse updateGroup(GroupAwareRequest request);

	GenericResponse deleteGroup(DeleteGroupRequest request);

	GenericResponse assignGroup(GroupAssignmentRequest request);

	GenericResponse unassignGroup(GroupAssignmentRequest request);

	IdentifiedResponse addUser(ModifyUserRequest request);

	GenericResponse updateUser(ModifyUserRequest request);

	GenericResponse deleteUser(IdentifiedDomainAwareRequest request);

	GenericResponse assignUser(UserAssignmentRequest request);

	GenericResponse unassignUser(UserAssignmentRequest request);

	IdentifiedResponse addCredential(CredentialAwareRequest request);

	GenericResponse deleteCredential(IdentifiedRequest request);
}
