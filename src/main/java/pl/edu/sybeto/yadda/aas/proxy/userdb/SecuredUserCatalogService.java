/*
 * Wraps a delegate UserCatalogService and puts an authorization check in front of the operations
 * that read or change users, group membership and credentials. Each guarded method fills a map of
 * auxiliary parameters (the domain, its root, and sometimes a user id or group name), builds a
 * BackendAuthorizerRequest with an action name and the "user" resource, and passes it to
 * evaluateBackendAccess along with a fresh ObligationContext. The delegate is called only when
 * access is granted and the context reports that every obligation was understood; otherwise an
 * ERROR_AUTH response or the authorizer's own error comes back. Several methods first ask the
 * delegate for the stored user, so that the domain checked is the one the record really has.
 * Version, token, domain and group read calls pass straight through, and setService must be called
 * before any of them.
 */
package pl.edu.sybeto.yadda.aas.proxy.userdb;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.aas.audit.user.IIdExtractor;
import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.AbstractBackendAuthorizerAware;
import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.service2.user.CredentialAwareRequest;
import pl.edu.sybeto.yadda.service2.user.CredentialResponse;
import pl.edu.sybeto.yadda.service2.user.DeleteGroupRequest;
import pl.edu.sybeto.yadda.service2.user.FetchDomainsResponse;
import pl.edu.sybeto.yadda.service2.user.FetchGroupUsersRequest;
import pl.edu.sybeto.yadda.service2.user.FetchUserIdentifiersRequest;
import pl.edu.sybeto.yadda.service2.user.FetchUserIndentifiersResponse;
import pl.edu.sybeto.yadda.service2.user.GroupAssignmentRequest;
import pl.edu.sybeto.yadda.service2.user.GroupAwareRequest;
import pl.edu.sybeto.yadda.service2.user.GroupNameAwareRequest;
import pl.edu.sybeto.yadda.service2.user.GroupResponse;
import pl.edu.sybeto.yadda.service2.user.GroupSetResponse;
import pl.edu.sybeto.yadda.service2.user.IdentifiedDomainAwareRequest;
import pl.edu.sybeto.yadda.service2.user.IdentifiedRequest;
import pl.edu.sybeto.yadda.service2.user.IdentifiedResponse;
import pl.edu.sybeto.yadda.service2.user.ListGroupsRequest;
import pl.edu.sybeto.yadda.service2.user.ListUsersRequest;
import pl.edu.sybeto.yadda.service2.user.LoadUserRequest;
import pl.edu.sybeto.yadda.service2.user.ModifyUserRequest;
import pl.edu.sybeto.yadda.service2.user.PaginationResponse;
import pl.edu.sybeto.yadda.service2.user.SearchUsersRequest;
import pl.edu.sybeto.yadda.service2.user.SecurityTokenRequest;
import pl.edu.sybeto.yadda.service2.user.UserAssignmentRequest;
import pl.edu.sybeto.yadda.service2.user.UserCatalogService;
import pl.edu.sybeto.yadda.service2.user.UserDataListResponse;
import pl.edu.sybeto.yadda.service2.user.UserDataResponse;
import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.model.Group;
import pl.edu.sybeto.yadda.service2.user.model.User;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Configured entirely through setters. The log field and evaluateBackendAccess used below are not
 * declared here and come from the inherited side of the class.
 */
public class SecuredUserCatalogService
        extends AbstractBackendAuthorizerAware
        implements UserCatalogService {

    /**
     * Every authorization request in this class names this resource, including the group
     * operations and the credential operations.
     */
    public static final String RESOURCE_USER = "user";

    /**
     * Action checked by listUsers, searchUsers and fetchGroupUsers. Only these three fall back to
     * minimal profiles when the check is denied.
     */
    protected static final String ACTION_BROWSE = "browse";
    /**
     * Action checked by loadUser, fetchUserIndentifiers and getCredential. All three need data
     * from the delegate before they can build the check.
     */
    protected static final String ACTION_LOAD = "load";

    /**
     * Action checked by addGroup, updateGroup, addUser and updateUser. updateUser may check it
     * twice, once for each domain involved.
     */
    public static final String ACTION_STORE_STRICT = "store-strict";

    /**
     * Action checked by deleteGroup and deleteUser.
     */
    public static final String ACTION_DELETE = "delete";

    /**
     * Action checked by assignGroup, unassignGroup, assignUser and unassignUser. Each of them puts
     * the group name into the auxiliary parameters.
     */
    public static final String ACTION_ALTER_GROUP_MEMB = "alter-group-membership";

    /**
     * Action checked by addCredential and deleteCredential.
     */
    public static final String ACTION_ALTER_PASSWORD = "alter-password";

    /**
     * Delegate that does the real work. Every method dereferences it, so it has to be set before
     * the first call.
     */
    protected UserCatalogService service;

    protected IIdExtractor userIdExtractor;

    /**
     * Turns an incoming request into the subject data that is passed as the third argument of each
     * authorization request.
     */
    protected ISecurityRequestHandler securityRequestHandler;

    /**
     * When true, addGroup and addUser refuse a request with no domain before the authorizer is
     * asked. No other method reads this flag.
     */
    protected boolean disallowNullDomain = true;

    /**
     * Decides what a plain denial (denied with no error attached) does for the three browse
     * operations. When true, the delegate's results still go back but are stripped to minimal
     * profiles. When false, an ERROR_AUTH response is returned instead.
     */
    protected boolean allowSendingMinimalProfilesWhenBrowsingDenied = true;

    /**
     * Attribute keys that survive in a minimal profile. A null or empty set drops every attribute.
     */
    protected Set<String> allowedAttributesForMinimalProfiles;

    /**
     * Installs a header-field-based handler as the default so that extract has an object to call
     * on; setSecurityRequestHandler can replace it.
     */
    public SecuredUserCatalogService() {
        securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
    }

    @Override
    public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
        // Asks the delegate first and then adds a marker to its feature collection. The collection
        // returned by getFeatures must therefore be non-null and modifiable.
        GetFeaturesResponse resp = service.getFeatures(request);
        resp.getFeatures().add("REQUIRES_AUTHORIZATION");
        return resp;
    }

    /**
     * No authorization check here. The same applies to verifyToken, fetchDomains, both loadGroup
     * overloads, listGroups and fetchChildGroups below.
     */
    @Override
    public GetVersionResponse getVersionResponse(GenericRequest request) {
        return service.getVersionResponse(request);
    }

    @Override
    public IdentifiedResponse verifyToken(SecurityTokenRequest request) {
        return service.verifyToken(request);
    }

    @Override
    public FetchDomainsResponse fetchDomains(GenericRequest request) {
        return service.fetchDomains(request);
    }

    @Override
    public GroupResponse loadGroup(GroupNameAwareRequest request) {
        return service.loadGroup(request);
    }

    @Override
    public GroupResponse loadGroup(IdentifiedRequest request) {
        return service.loadGroup(request);
    }

    @Override
    public PaginationResponse<Group> listGroups(ListGroupsRequest request) {
        return service.listGroups(request);
    }

    @Override
    public GroupSetResponse fetchChildGroups(GroupNameAwareRequest request) {
        return service.fetchChildGroups(request);
    }

    /**
     * Browse check based on the domain in the requested group name. The grant, denial and fallback
     * branches are the same as in listUsers and searchUsers; only the response type differs.
     */
    @Override
    public PaginationResponse<UserData> fetchGroupUsers(FetchGroupUsersRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        // Both domain keys are filled only when a group name with a domain is present. Otherwise
        // the authorizer receives an empty map.
        if (request.getGroupName() != null && request.getGroupName().getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getGroupName().getDomain()));
            auxParams.put("domain", request.getGroupName().getDomain());
        }

        // The fourth constructor argument is left null, as it is in every authorization request
        // this class builds.
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_BROWSE, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        // evaluateBackendAccess records in obligCtx the obligations that come with the decision.
        // The Boolean data of the result is the grant flag.
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        // A grant alone is not enough. The obligations attached to it must also have been
        // understood before the delegate is called.
        if (obligResult.getData()) {
            // A grant that carries an obligation this proxy cannot handle is turned into a
            // refusal. The obligation list is logged, and the delegate is never called.
            if(obligCtx.understoodAll()) {
                return service.fetchGroupUsers(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new PaginationResponse<UserData>(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            // A non-null error means the authorizer failed rather than refused. That error is
            // passed back unchanged and no fallback is tried.
            if (obligResult.getError() != null) {
                return new PaginationResponse<UserData>(obligResult.getError());
            } else  {
                // This is a plain denial. The delegate is still queried, but every returned user
                // is cut down by prepareMinimalResponse.
                if (allowSendingMinimalProfilesWhenBrowsingDenied) {
                    return prepareMinimalResponse(service.fetchGroupUsers(request));
                } else {
                    String message = "Permission not granted to perform fetching group users!";
                    log.warn(message);
                    return new PaginationResponse<UserData>(
                            new YaddaError("ERROR_AUTH", message));
                }
            }
        }
    }

    /**
     * Browse check based on the request's own domain. It follows the same decision path as
     * fetchGroupUsers, and the fallback goes through the UserDataListResponse overload.
     */
    @Override
    public UserDataListResponse listUsers(ListUsersRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getDomain()));
            auxParams.put("domain", request.getDomain());
        }

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_BROWSE, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.listUsers(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new UserDataListResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new UserDataListResponse(obligResult.getError());
            } else  {
                if (allowSendingMinimalProfilesWhenBrowsingDenied) {
                    return prepareMinimalResponse(service.listUsers(request));
                } else {
                    String message = "Permission not granted to list users!";
                    log.warn(message);
                    return new UserDataListResponse(
                            new YaddaError("ERROR_AUTH", message));
                }
            }
        }
    }

    /**
     * Browse check for searches. It has the same domain handling as listUsers and the same
     * branches as fetchGroupUsers.
     */
    @Override
    public PaginationResponse<UserData> searchUsers(SearchUsersRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getDomain()));
            auxParams.put("domain", request.getDomain());
        }

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_BROWSE, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.searchUsers(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new PaginationResponse<UserData>(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new PaginationResponse<UserData>(obligResult.getError());
            } else  {
                if (allowSendingMinimalProfilesWhenBrowsingDenied) {
                    return prepareMinimalResponse(service.searchUsers(request));
                } else {
                    String message = "Permission not granted to search users!";
                    log.warn(message);
                    return new PaginationResponse<UserData>(
                            new YaddaError("ERROR_AUTH", message));
                }
            }
        }
    }

    /**
     * Works in place: the results list of the given response is rewritten and the same response
     * object is returned.
     */
    protected PaginationResponse<UserData> prepareMinimalResponse(PaginationResponse<UserData> response) {
        if (response.getError() != null) {
            // if there is an error can't reconstruct - the user isn't able to get it
            return response;
        } else {
            // prepareMinimalListOfUserData hands back the list it was given, possibly with its
            // elements replaced, so this call keeps that same list.
            response.setResults(prepareMinimalListOfUserData(response.getResults()));
            return response;
        }
    }

    /**
     * Same in-place treatment as the PaginationResponse overload, but it rewrites the list held by
     * a UserDataListResponse.
     */
    protected UserDataListResponse prepareMinimalResponse(UserDataListResponse response) {
        if (response.getError() != null) {
            // if there is an error can't reconstruct - the user isn't able to get it
            return response;
        } else {
            response.setUserDataList(prepareMinimalListOfUserData(response.getUserDataList()));
            return response;
        }
    }

    /**
     * Each element is swapped for a reduced copy at the same index. The list therefore has to
     * support set. A null or empty list is returned unchanged.
     */
    protected List<UserData> prepareMinimalListOfUserData(List<UserData> users) {
        if (users != null && users.size() > 0) {
            for (int i=0; i<users.size(); i++) {
                users.set(i, prepareMinimalUserData(users.get(i)));
            }
        }
        return users;
    }

    /**
     * A null entry stays null. Otherwise the new UserData carries only the id and a reduced User;
     * every other field keeps its default from the no-argument constructor.
     */
    protected UserData prepareMinimalUserData(UserData source) {
        if (source == null) {
            return null;
        } else {
            UserData result = new UserData();
            result.setId(source.getId());
            result.setUser(prepareMinimalUser(source.getUser()));
            return result;
        }
    }

    /**
     * The reduced user keeps its id, domain and identifiers. Its attributes pass through the
     * allow-list filter, and every other User field is left at its default.
     */
    protected User prepareMinimalUser(User source) {
        if (source == null) {
            return null;
        } else {
            User result = new User();
            result.setId(source.getId());
            result.setDomain(source.getDomain());
            result.setIdentifiers(source.getIdentifiers());
            // The attribute map handed in is the source user's own map, so filtering also changes
            // that source object.
            result.setAttributes(prepareMinimalAttributes(source.getAttributes()));

            return result;
        }
    }

    /**
     * Filters attributes against allowedAttributesForMinimalProfiles. Example: attrs {name, email,
     * phone} with the allowed set {name} becomes {name} in the same map. With a null or empty
     * allowed set the result is an empty map. A null or empty attrs map is returned as it came.
     */
    protected Map<String, String> prepareMinimalAttributes(Map<String, String> attrs) {
        if (attrs != null && attrs.size() > 0) {
            if (allowedAttributesForMinimalProfiles != null && allowedAttributesForMinimalProfiles.size() > 0) {
                Iterator<Map.Entry<String, String>> it = attrs.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    if (!allowedAttributesForMinimalProfiles.contains(entry.getKey())) {
                        // Removing through the iterator is what lets the map shrink during the
                        // loop. Calling attrs.remove here would make the iteration throw
                        // ConcurrentModificationException.
                        it.remove();
                    }
                }
                return attrs;
            } else {
                // Collections.emptyMap is immutable, so any caller that later puts into the
                // returned attributes gets UnsupportedOperationException.
                return Collections.emptyMap();
            }

        } else {
            return attrs;
        }
    }

    /**
     * Load check whose parameters come from the stored user, not from the request. The user record
     * is fetched first, then the check runs, and only on a grant is the delegate asked for the
     * identifiers.
     */
    @Override
    public FetchUserIndentifiersResponse fetchUserIndentifiers(FetchUserIdentifiersRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();

        // The lookup passes the request's namespace as the domain and an empty parts array, like
        // the other internal lookups in this class.
        UserDataResponse userDataResp = service.loadUser(new LoadUserRequest(request.getUserId(), request.getNamespace(), new UserData.UserDataParts[0]));
        // Unlike loadUser, a failed lookup is reported as ERROR_AUTH with a logged message, not
        // with the delegate's own error.
        if (!userDataResp.isOK()) {
            String message = "Unable to get user data for id: " + request.getUserId()+ " and domain: "+request.getNamespace();
            log.warn(message);
            return new FetchUserIndentifiersResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (userDataResp.getUserData() != null && userDataResp.getUserData().getUser() != null) {
                // The stored user's id goes under this key, so the authorizer judges the record
                // that was found rather than the id the caller sent.
                auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", userDataResp.getUserData().getUser().getId());
                if (userDataResp.getUserData().getUser().getDomain() != null) {
                    auxParams.put("domain-root", extractDomainRoot(userDataResp.getUserData().getUser().getDomain()));
                    auxParams.put("domain", userDataResp.getUserData().getUser().getDomain());
                }
            }
            BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_LOAD, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
            YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

            if (obligResult.getData()) {
                if(obligCtx.understoodAll()) {
                    // The identifiers come from a second delegate call, made only after the check
                    // has passed.
                    return service.fetchUserIndentifiers(request);
                }
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                return new FetchUserIndentifiersResponse(
                        new YaddaError("ERROR_AUTH", message));
            } else {
                if (obligResult.getError() != null) {
                    return new FetchUserIndentifiersResponse(obligResult.getError());
                } else  {
                    String message = "Permission not granted to fetch user identifiers!";
                    log.warn(message);
                    return new FetchUserIndentifiersResponse(
                            new YaddaError("ERROR_AUTH", message));
                }
            }
        }
    }

    /**
     * Loads first and authorizes afterwards. The domain to check comes from the stored user when
     * there is one, and a grant returns the response already fetched, so the delegate is called
     * once.
     */
    @Override
    public UserDataResponse loadUser(LoadUserRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();

        UserDataResponse userDataResp = service.loadUser(request);
        if (!userDataResp.isOK()) {
            // The delegate's error is returned before any authorization is attempted.
            return new UserDataResponse(userDataResp.getError());
        } else {
            if (userDataResp.getUserData() != null && userDataResp.getUserData().getUser() != null) {
                auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", userDataResp.getUserData().getUser().getId());
                if (userDataResp.getUserData().getUser().getDomain() != null) {
                    auxParams.put("domain-root", extractDomainRoot(userDataResp.getUserData().getUser().getDomain()));
                    auxParams.put("domain", userDataResp.getUserData().getUser().getDomain());
                }
            } else {
                if (request.getDomain() != null) {
                    auxParams.put("domain-root", extractDomainRoot(request.getDomain()));
                    auxParams.put("domain", request.getDomain());
                }
            }
            BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_LOAD, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
            YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

            if (obligResult.getData()) {
                if(obligCtx.understoodAll()) {
                    // The record loaded before the check is returned as it is, with no second
                    // lookup.
                    return userDataResp;
                }
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                return new UserDataResponse(
                        new YaddaError("ERROR_AUTH", message));
            } else {
                if (obligResult.getError() != null) {
                    return new UserDataResponse(obligResult.getError());
                } else  {
                    String message = "Permission not granted to load user data!";
                    log.warn(message);
                    return new UserDataResponse(
                            new YaddaError("ERROR_AUTH", message));
                }
            }
        }
    }


    /**
     * Load check for reading a credential. The credential is fetched first; its user id and that
     * user's domain feed the check; a grant returns the fetched credential.
     */
    @Override
    public CredentialResponse getCredential(IdentifiedRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();

        CredentialResponse credResp = service.getCredential(request);
        if (!credResp.isOK()) {
            return new CredentialResponse(credResp.getError());
        } else {
            if (credResp.getCredential() != null && credResp.getCredential().getUserId() != null) {
                auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", credResp.getCredential().getUserId());

                // Looks the owner up by id alone, because no domain is known at this point.
                UserDataResponse userDataResp = service.loadUser(new LoadUserRequest(credResp.getCredential().getUserId(), null, new UserData.UserDataParts[0]));
                // A failed owner lookup is only logged. The check still runs, and the map then
                // holds just the user id.
                if (!userDataResp.isOK()) {
                    String message = "Unable to get user data for id: "+credResp.getCredential().getUserId();
                    log.warn(message);
                } else {
                    if (userDataResp.getUserData() != null && userDataResp.getUserData().getUser() != null && userDataResp.getUserData().getUser().getDomain() != null) {
                        auxParams.put("domain-root", extractDomainRoot(userDataResp.getUserData().getUser().getDomain()));
                        auxParams.put("domain", userDataResp.getUserData().getUser().getDomain());
                    } else {
                        log.warn("unable to find domain for user " + credResp.getCredential().getUserId());
                    }
                }
            } else {
                // Without a user id in the credential, the check runs with an empty parameter map.
                log.warn("no user id found in credential " + request.getId());
            }
            BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_LOAD, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
            YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

            if (obligResult.getData()) {
                if(obligCtx.understoodAll()) {
                    // A grant returns the credential fetched at the start of the method.
                    return credResp;
                }
                String message = "some obligations were not understood";
                log.error(message + ": " + obligCtx.getObligsCVS());
                return new CredentialResponse(
                        new YaddaError("ERROR_AUTH", message));
            } else {
                if (obligResult.getError() != null) {
                    return new CredentialResponse(obligResult.getError());
                } else  {
                    String message = "Permission not granted to load user credential!";
                    log.warn(message);
                    return new CredentialResponse(
                            new YaddaError("ERROR_AUTH", message));
                }
            }
        }
    }

    /**
     * Store check for creating a group, based on the domain of the group being created.
     */
    @Override
    public IdentifiedResponse addGroup(GroupAwareRequest request) {
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getGroup() != null && request.getGroup().getGroupName() != null && request.getGroup().getGroupName().getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getGroup().getGroupName().getDomain()));
            auxParams.put("domain", request.getGroup().getGroupName().getDomain());
        } else {
            // With the flag on, a group without a domain is rejected here, nothing is logged and
            // the authorizer is not consulted. With the flag off, the check goes ahead with an
            // empty map.
            if (disallowNullDomain) {
                String message = "null domain is disallowed!";
                return new IdentifiedResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
        // The context is created only after the domain test, so an early rejection never touches
        // the authorizer.
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_STORE_STRICT, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.addGroup(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new IdentifiedResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new IdentifiedResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to add group!";
                log.warn(message);
                return new IdentifiedResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Store check for changing a group. Unlike addGroup, a missing domain is not rejected; the
     * check simply gets no domain keys.
     */
    @Override
    public GenericResponse updateGroup(GroupAwareRequest request) {
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getGroup() != null && request.getGroup().getGroupName() != null && request.getGroup().getGroupName().getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getGroup().getGroupName().getDomain()));
            auxParams.put("domain", request.getGroup().getGroupName().getDomain());
        }
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_STORE_STRICT, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.updateGroup(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            // Refusals are built as IdentifiedResponse, which the declared GenericResponse return
            // type accepts.
            return new IdentifiedResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new IdentifiedResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to update group!";
                log.warn(message);
                return new IdentifiedResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Delete check based on the domain in the group name. The delegate deletes only after a grant
     * with every obligation understood.
     */
    @Override
    public GenericResponse deleteGroup(DeleteGroupRequest request) {
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getGroupName() != null && request.getGroupName().getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getGroupName().getDomain()));
            auxParams.put("domain", request.getGroupName().getDomain());
        }
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_DELETE, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.deleteGroup(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to delete group!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Membership check keyed on the target group. request.getGroup() must be non-null, because its
     * name is read without a test.
     */
    @Override
    public GenericResponse assignGroup(GroupAssignmentRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        // The group name goes under the same generic key that the user-based checks fill with a
        // user id.
        auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", request.getGroup().getName());
        if (request.getGroup().getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getGroup().getDomain()));
            auxParams.put("domain", request.getGroup().getDomain());
        }

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_GROUP_MEMB, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.assignGroup(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to alter group membership!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Same membership check as assignGroup, again requiring a non-null group, before the
     * delegate's unassignGroup.
     */
    @Override
    public GenericResponse unassignGroup(GroupAssignmentRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();

        auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", request.getGroup().getName());
        if (request.getGroup().getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getGroup().getDomain()));
            auxParams.put("domain", request.getGroup().getDomain());
        }

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_GROUP_MEMB, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.unassignGroup(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to alter group membership!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Store check for creating a user, based on the new user's domain. It follows the same
     * null-domain rule as addGroup.
     */
    @Override
    public IdentifiedResponse addUser(ModifyUserRequest request) {
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getUser() != null && request.getUser().getDomain() != null) {
            auxParams.put("domain-root", extractDomainRoot(request.getUser().getDomain()));
            auxParams.put("domain", request.getUser().getDomain());
        } else {
            // Rejects a user without a domain before any authorization when the flag is on;
            // nothing is logged.
            if (disallowNullDomain) {
                String message = "null domain is disallowed!";
                return new IdentifiedResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_STORE_STRICT, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.addUser(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new IdentifiedResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new IdentifiedResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to add user!";
                log.warn(message);
                return new IdentifiedResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Store check that accounts for a user moving between domains. The stored domain is checked
     * first, falling back to the requested one. If the request names a different domain, that one
     * must pass as well. Example: stored "a.b.c" and requested "x.y" check root "a.b" and then
     * root "x". The delegate updates only after every check passes.
     */
    @Override
    public GenericResponse updateUser(ModifyUserRequest request) {
        String requestedDomain = request.getUser() != null ? request.getUser().getDomain() : null;
        String storedDomain = null;
        if (request.getUser() != null && request.getUser().getId() != null) {
            // The stored record is looked up by id alone. A failed or empty lookup leaves
            // storedDomain null, so only the requested domain is checked.
            UserDataResponse userDataResp = service.loadUser(new LoadUserRequest(request.getUser().getId(), null, new UserData.UserDataParts[0]));
            if (userDataResp.isOK() && userDataResp.getUserData() != null && userDataResp.getUserData().getUser() != null) {
                storedDomain = userDataResp.getUserData().getUser().getDomain();
            }
        }
        // If both domains are null, the single check runs with an empty parameter map.
        GenericResponse denied = checkUpdateUserAccess(request, storedDomain != null ? storedDomain : requestedDomain);
        // The second check runs only when the first passed and the two domains really differ.
        if (denied == null && storedDomain != null && requestedDomain != null && !storedDomain.equals(requestedDomain)) {
            denied = checkUpdateUserAccess(request, requestedDomain);
        }
        if (denied != null) {
            return denied;
        }
        return service.updateUser(request);
    }

    /**
     * Returns null when access is granted with every obligation understood. Any other outcome
     * returns the response the caller should pass back, which lets updateUser chain two checks.
     */
    private GenericResponse checkUpdateUserAccess(ModifyUserRequest request, String domain) {
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (domain != null) {
            auxParams.put("domain-root", extractDomainRoot(domain));
            auxParams.put("domain", domain);
        }
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_STORE_STRICT, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return null;
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to update user!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Delete check for a user. The domain used is the one the stored record holds whenever a
     * lookup finds it, so the caller's own claim about the domain is not what gets checked.
     */
    @Override
    public GenericResponse deleteUser(IdentifiedDomainAwareRequest request) {
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getDomain() != null) {
            String domain = request.getDomain();
            // The lookup is filtered by the requested domain, and a domain found on the stored
            // user replaces the requested one.
            UserDataResponse storedResp = service.loadUser(new LoadUserRequest(request.getIdentifier(), request.getDomain(), new UserData.UserDataParts[0]));
            if (storedResp.isOK() && storedResp.getUserData() != null && storedResp.getUserData().getUser() != null && storedResp.getUserData().getUser().getDomain() != null) {
                domain = storedResp.getUserData().getUser().getDomain();
            }
            // If the lookup finds nothing, the requested domain is still checked.
            auxParams.put("domain-root", extractDomainRoot(domain));
            auxParams.put("domain", domain);
        } else {
            // Request for deletion holds only user id
            UserDataResponse userDataResp = service.loadUser(new LoadUserRequest(request.getIdentifier(), null, new UserData.UserDataParts[0]));
            // Lookup failures on this path are only logged. The check then runs without domain
            // keys.
            if (userDataResp.isOK()) {
                if (userDataResp.getUserData() != null && userDataResp.getUserData().getUser() != null && userDataResp.getUserData().getUser().getDomain() != null) {
                    auxParams.put("domain-root", extractDomainRoot(userDataResp.getUserData().getUser().getDomain()));
                    auxParams.put("domain", userDataResp.getUserData().getUser().getDomain());
                } else {
                    log.warn("Unable to inspect domain for user: "+request.getIdentifier());
                }
            } else {
                log.warn("Unable to get user data for id: "+request.getIdentifier()+" and domain: "+request.getDomain());
            }
        }
        ObligationContext obligCtx = new ObligationContext();
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_DELETE, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.deleteUser(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to delete user!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Membership check keyed on the group, like assignGroup, except that a null group is tolerated
     * and simply leaves the parameter map empty.
     */
    @Override
    public GenericResponse assignUser(UserAssignmentRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        if (request.getGroup() != null) {
            auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", request.getGroup().getName());
            if (request.getGroup().getDomain() != null) {
                auxParams.put("domain-root", extractDomainRoot(request.getGroup().getDomain()));
                auxParams.put("domain", request.getGroup().getDomain());
            }
        }

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_GROUP_MEMB, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.assignUser(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to alter group membership!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Same check as assignUser, followed by the delegate's unassignUser.
     */
    @Override
    public GenericResponse unassignUser(UserAssignmentRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();

        if (request.getGroup() != null) {
            auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", request.getGroup().getName());
            if (request.getGroup().getDomain() != null) {
                auxParams.put("domain-root", extractDomainRoot(request.getGroup().getDomain()));
                auxParams.put("domain", request.getGroup().getDomain());
            }
        }

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_GROUP_MEMB, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.unassignUser(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to alter group membership!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Password check for adding a credential. The user id goes through the overridable
     * extractUserId hook, and the owner's domain comes from a lookup of the stored user. The
     * credential must be non-null.
     */
    @Override
    public IdentifiedResponse addCredential(CredentialAwareRequest request) {
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        String userId = extractUserId(request.getCredential());
        if (userId != null) {
            auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", userId);
        }

        // This lookup reads the id straight from the credential, not through extractUserId, so
        // overriding the hook changes only the generic parameter.
        UserDataResponse userDataResp = service.loadUser(new LoadUserRequest(request.getCredential().getUserId(), null, new UserData.UserDataParts[0]));
        // A failed lookup is only logged, and the check proceeds without domain keys.
        if (!userDataResp.isOK()) {
            String message = "Unable to get user data for id: "+request.getCredential().getUserId();
            log.warn(message);
        } else {
            if (userDataResp.getUserData() != null && userDataResp.getUserData().getUser() != null && userDataResp.getUserData().getUser().getDomain() != null) {
                auxParams.put("domain-root", extractDomainRoot(userDataResp.getUserData().getUser().getDomain()));
                auxParams.put("domain", userDataResp.getUserData().getUser().getDomain());
            } else {
                log.warn("unable to find domain for user " + request.getCredential().getUserId());
            }
        }

        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_PASSWORD, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.addCredential(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new IdentifiedResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new IdentifiedResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to alter user's credential!";
                log.warn(message);
                return new IdentifiedResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    public IdentifiedResponse updateCredential(CredentialAwareRequest request){
        return null;
    }

    /**
     * Overridable hook that supplies the user id for addCredential. A null credential throws
     * NullPointerException here.
     */
    protected String extractUserId(Credential credential) {
        return credential.getUserId();
    }

    /**
     * Password check for deleting a credential. The credential is loaded first to find its owner;
     * the owner's domain is looked up next; the delegate deletes only after a grant.
     */
    @Override
    public GenericResponse deleteCredential(IdentifiedRequest request) {
        CredentialResponse credResp = service.getCredential(request);
        // The delegate's error on the initial fetch is returned before any authorization.
        if (!credResp.isOK()) {
            return new GenericResponse(credResp.getError());
        } else {
            // A missing credential is reported as ERROR_NOT_FOUND, not as an authorization error,
            // and the authorizer is not called.
            if (credResp.getCredential() == null) {
                return new GenericResponse(
                        new YaddaError("ERROR_NOT_FOUND", "No credential for id: " + request.getId()));
            }
        }
        ObligationContext obligCtx = new ObligationContext();
        Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
        // getCredential() is non-null here, because the null case has already returned above.
        if (credResp.getCredential().getUserId() != null) {
            auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", credResp.getCredential().getUserId());
            UserDataResponse userDataResp = service.loadUser(new LoadUserRequest(credResp.getCredential().getUserId(), null, new UserData.UserDataParts[0]));
            // As in addCredential, failing to find the owner or the owner's domain is only logged,
            // and the check goes on with fewer parameters.
            if (!userDataResp.isOK()) {
                String message = "Unable to get user data for id: "+credResp.getCredential().getUserId();
                log.warn(message);
            } else {
                if (userDataResp.getUserData() != null && userDataResp.getUserData().getUser() != null && userDataResp.getUserData().getUser().getDomain() != null) {
                    auxParams.put("domain-root", extractDomainRoot(userDataResp.getUserData().getUser().getDomain()));
                    auxParams.put("domain", userDataResp.getUserData().getUser().getDomain());
                } else {
                    log.warn("unable to find domain for user " + credResp.getCredential().getUserId());
                }
            }
        }
        BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_PASSWORD, RESOURCE_USER, securityRequestHandler.extract(request), null, auxParams);
        YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);

        if (obligResult.getData()) {
            if(obligCtx.understoodAll()) {
                return service.deleteCredential(request);
            }
            String message = "some obligations were not understood";
            log.error(message + ": " + obligCtx.getObligsCVS());
            return new GenericResponse(
                    new YaddaError("ERROR_AUTH", message));
        } else {
            if (obligResult.getError() != null) {
                return new GenericResponse(obligResult.getError());
            } else  {
                String message = "Permission not granted to alter user's credential!";
                log.warn(message);
                return new GenericResponse(
                        new YaddaError("ERROR_AUTH", message));
            }
        }
    }

    /**
     * Must be called before any operation, because every method dereferences the delegate.
     */
    public void setService(UserCatalogService service) {
        this.service = service;
    }

    public void setUserIdExtractor(IIdExtractor userIdExtractor) {
        this.userIdExtractor = userIdExtractor;
    }

    /**
     * Replaces the default handler installed by the constructor. Each later authorization request
     * uses the new one.
     */
    public void setSecurityRequestHandler(ISecurityRequestHandler securityRequestHandler) {
        this.securityRequestHandler = securityRequestHandler;
    }

    // ---------------------------------------------------------------------- //
    // Utils                                                                  //
    // ---------------------------------------------------------------------- //
    protected String extractDomainRoot(String domain) {
        // Drops the last dot-separated segment. Example: "a.b.c" has its last dot at index 3, so
        // the result is "a.b". "abc" has no dot (index -1) and ".abc" has its only dot at index 0,
        // so both come back unchanged. "a." gives "a". A null domain returns null.
        if (domain != null) {
            int idx = domain.lastIndexOf('.');
            if (idx > 0) {
                return domain.substring(0, idx);
            } else {
                return domain;
            }
        } else {
            return domain;
        }
    }

    /**
     * Only addGroup and addUser read this flag.
     */
    public void setDisallowNullDomain(boolean disallowNullDomain) {
        this.disallowNullDomain = disallowNullDomain;
    }

    /**
     * A null or empty set makes minimal profiles carry no attributes at all.
     */
    public void setAllowedAttributesForMinimalProfiles(Set<String> allowedAttributesForMinimalProfiles) {
        this.allowedAttributesForMinimalProfiles = allowedAttributesForMinimalProfiles;
    }

    /**
     * When set to false, a plain denial of browsing returns ERROR_AUTH instead of reduced results.
     */
    public void setAllowSendingMinimalProfilesWhenBrowsingDenied(boolean allowSendingMinimalProfilesWhenBrowsingDenied) {
        this.allowSendingMinimalProfilesWhenBrowsingDenied = allowSendingMinimalProfilesWhenBrowsingDenied;
    }
}
