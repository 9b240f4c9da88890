/*
 * Editing operations on the user catalog. Each takes its own request type and answers with a
 * GenericResponse subtype whose null error means success; getFeatures uses the shared service2
 * types instead.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;

/**
 * Edits the security objects (users, groups, roles) of the user catalog.
 */
public interface IUserEditorService {

	StoreSecurityObjectResponse storeObject(StoreSecurityObjectRequest request);

	DeleteSecurityObjectResponse deleteObject(DeleteSecurityObjectRequest request);

	AlterUserResponse alterUser(AlterUserRequest request);

	AlterGroupMembershipResponse alterGroupMembership(AlterGroupMembershipRequest request);

	GetFeaturesResponse getFeatures(GetFeaturesRequest request);
}
