/*
 * Guards another IUserEditorService by asking a backend authorizer, through the inherited
 * evaluateBackendAccess, whether each editing call may proceed, and forwards the call only when it
 * may. Each guarded method builds a BackendAuthorizerRequest from an action name, the resource
 * "user", the SAML objects the security request handler extracts from the request, and auxiliary
 * parameters naming the target. The method answers with an error response and never reaches the
 * wrapped service when access is denied, when the authorizer reports an error, or when any
 * obligation is not understood. Before a granted store is forwarded, the password is encoded and a
 * creator attribute is stamped on the object.
 */
package pl.edu.sybeto.yadda.aas.proxy.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.opensaml.lite.common.SAMLObject;

import pl.edu.sybeto.yadda.aas.audit.user.IIdExtractor;
import pl.edu.sybeto.yadda.aas.audit.user.IdExtractorException;
import pl.edu.sybeto.yadda.aas.client.YaddaObligationsAwareResult;
import pl.edu.sybeto.yadda.aas.client.backend.BackendAuthorizerRequest;
import pl.edu.sybeto.yadda.aas.handler.HeaderFieldBasedSecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.handler.ISecurityRequestHandler;
import pl.edu.sybeto.yadda.aas.proxy.AbstractBackendAuthorizerAware;
import pl.edu.sybeto.yadda.aas.usercatalog.model.AbstractNamedObject;
import pl.edu.sybeto.yadda.aas.usercatalog.model.User;
import pl.edu.sybeto.yadda.aas.usercatalog.service.AlterGroupMembershipRequest;
import pl.edu.sybeto.yadda.aas.usercatalog.service.AlterGroupMembershipResponse;
import pl.edu.sybeto.yadda.aas.usercatalog.service.AlterUserRequest;
import pl.edu.sybeto.yadda.aas.usercatalog.service.AlterUserResponse;
import pl.edu.sybeto.yadda.aas.usercatalog.service.DeleteSecurityObjectRequest;
import pl.edu.sybeto.yadda.aas.usercatalog.service.DeleteSecurityObjectResponse;
import pl.edu.sybeto.yadda.aas.usercatalog.service.IUserEditorService;
import pl.edu.sybeto.yadda.aas.usercatalog.service.StoreSecurityObjectRequest;
import pl.edu.sybeto.yadda.aas.usercatalog.service.StoreSecurityObjectResponse;
import pl.edu.sybeto.yadda.service2.GenericRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesRequest;
import pl.edu.sybeto.yadda.service2.GetFeaturesResponse;
import pl.edu.sybeto.yadda.service2.GetVersionResponse;
import pl.edu.sybeto.yadda.service2.VersionHelper;
import pl.edu.sybeto.yadda.service2.YaddaError;
import pl.edu.sybeto.yadda.tools.encoding.PasswordEncoder;

/**
 * Service which enables editing of user-catalog. 
 * Requires authorization in Yadda AAS Server.
 * Uses backend authorizer for access control.
 * 
 *
 */
public class SecuredUserEditorService extends AbstractSecuredUserCommonService implements IUserEditorService {
	
	/**service actions*/
	public static final String ACTION_STORE_BARE_USER = "store-bare-user";
	/**
	 * getActionType chooses among the three store actions; the others each belong to one guarded
	 * method.
	 */
	public static final String ACTION_OVERWRITE_BARE_USER = "overwrite-bare-user";
	public static final String ACTION_STORE_STRICT = "store-strict";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_ALTER_PASSWORD = "alter-password";
	public static final String ACTION_ALTER_ENABLED = "alter-enabled";
	public static final String ACTION_ALTER_GROUP_MEMB = "alter-group-membership";	
	
	/**
	 * Attribute key under which setCreatorAttr records the id of the calling user on a stored
	 * object.
	 */
	public static final String SECURITY_OBJECT_ATTR_CREATOR = "creator";
	
	/**
	 * Wrapped service that receives every call once it is authorized; setService must supply it
	 * before any call.
	 */
	private IUserEditorService service;
	private PasswordEncoder passwordEncoder;
	private IIdExtractor userIdExtractor;
	
	/**
	 * Supplies the SAML objects for every authorizer request and for the creator lookup;
	 * setSecurityRequestHandler can replace this default.
	 */
	private ISecurityRequestHandler securityRequestHandler = new HeaderFieldBasedSecurityRequestHandler();
	
	/**
	 * The authorizer is asked for the action chosen by getActionType; only a granted result with
	 * all obligations understood reaches the wrapped service.
	 */
	@Override
	public StoreSecurityObjectResponse storeObject(StoreSecurityObjectRequest request) {
		Map<String, Serializable> auxParams = null;
		String actionType = getActionType(request);
		// Only the overwrite case names the target user to the authorizer; the cast holds because
		// getActionType returns this action only for User values.
		if (ACTION_OVERWRITE_BARE_USER.equals(actionType)) {
			auxParams = new HashMap<String, Serializable>();
			auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", ((User)request.getValue()).getName());
		}
		// Passed into the evaluation and read afterwards, so understoodAll reflects what that
		// evaluation produced.
		AbstractBackendAuthorizerAware.ObligationContext obligCtx = new AbstractBackendAuthorizerAware.ObligationContext();
		BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(actionType, "user", securityRequestHandler.extract(request), null, auxParams);
		YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);
		if (obligResult.getData()) {
			if (obligCtx.understoodAll()) {
				// Both helpers change the request's value in place and return the same request, so
				// password encoding and the creator stamp happen only on the granted path.
				return service.storeObject(setCreatorAttr(encodePassword(request)));
			} else {
				String message = "some obligations were not understood";
				log.error(message + ": " + obligCtx.getObligsCVS());
				return new StoreSecurityObjectResponse(new YaddaError("ERROR_AUTH", message));	
			}			
		}
		else if (obligResult.getError() != null) {
			// An error from the authorizer is passed back unchanged rather than replaced with a
			// generic ERROR_AUTH.
			return new StoreSecurityObjectResponse(obligResult.getError());
		}
		else {
			String message = "Permission not granted to store security object!";
			log.warn(message);
			return new StoreSecurityObjectResponse(new YaddaError("ERROR_AUTH", message));
		}
	}
	

	/**
	 * Replaces the User's plain password with the encoder's output, using a null salt argument; a
	 * non-User value, a missing encoder or a null password leaves the request as it was and only
	 * logs a warning.
	 */
	protected StoreSecurityObjectRequest encodePassword(StoreSecurityObjectRequest req) {
		if (req != null && req.getValue() != null && req.getValue() instanceof User) {
			if (passwordEncoder != null) {
				User user = (User) req.getValue();
				if (user.getPassword() != null) {					
					user.setPassword(passwordEncoder.encodePassword(user.getPassword(), null));
				} else log.warn("cannot encode: no password set for user " + user.getName());
			} else log.warn("passwordEncoder is not set therefore password will not be encoded!");
		}
		return req;
	}	
	
	/**
	 * Identifies the caller from the first extracted SAML object and stores that id on the named
	 * object; a null id or an extractor exception is only logged, so the store still goes ahead
	 * without a creator attribute.
	 */
	protected StoreSecurityObjectRequest setCreatorAttr(StoreSecurityObjectRequest req) {
		if (req == null) {
			return null;
		} else {
			if (req.getValue() != null && req.getValue() instanceof AbstractNamedObject) {
				// can attach creator attribute
				try {
					SAMLObject[] samlObjects = securityRequestHandler.extract(req);
					// When extraction yields null or an empty array, the extractor is handed null
					// instead of an element.
					String userId = userIdExtractor.extractId(samlObjects != null && samlObjects.length > 0 ? samlObjects[0] : null);
					if (userId != null) {
						AbstractNamedObject secObject = (AbstractNamedObject) req.getValue();
						// append attribute to the object
						secObject.setAttribute(SECURITY_OBJECT_ATTR_CREATOR, userId);
					} else log.error("couldn't attach user id as creator: got null user id from extractor!");
				} catch (IdExtractorException e) {
					log.error("couldn't attach user id as creator!", e);
				}
			} else {
				log.warn("couldn't set creator attribute for object: " + req.getValue());
			}
		}
		return req;
	}
	
	/**
	 * For example, a User with no attributes, groups, licenses or roles and allowOverwrite true
	 * gives overwrite-bare-user, and with allowOverwrite false gives store-bare-user. The same
	 * User with a single role gives store-strict, as does any value that is not a User. The
	 * request and the User's four collections must be non-null.
	 */
	protected String getActionType(StoreSecurityObjectRequest request) {
		if (request.getValue() instanceof User) {
			User user = (User) request.getValue();
			if (user.getAttributes().isEmpty() 
				&& user.getGroups().isEmpty() 
				&& user.getLicenses().isEmpty()
				&& user.getRoles().isEmpty()) {
				if (request.isAllowOverwrite()) {
					return ACTION_OVERWRITE_BARE_USER;
				} else {
					return ACTION_STORE_BARE_USER;
				}
			} else {
				return ACTION_STORE_STRICT;
			}
		} else {
			return ACTION_STORE_STRICT;
		}
	}

	public DeleteSecurityObjectResponse deleteObject(DeleteSecurityObjectRequest request) {
		// The authorizer sees both the object's name and the name of its type, so delete rules can
		// differ per kind of security object.
		Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
		auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", request.getName());
		auxParams.put("security:datatype", request.getType().getName());
		AbstractBackendAuthorizerAware.ObligationContext obligCtx = new AbstractBackendAuthorizerAware.ObligationContext();
		BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_DELETE, "user", securityRequestHandler.extract(request), null, auxParams);
		YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);
		if (obligResult.getData()) {
			if (obligCtx.understoodAll()) {				
				return service.deleteObject(request);
			} else {
				String message = "some obligations were not understood";
				log.error(message + ": " + obligCtx.getObligsCVS());
				return new DeleteSecurityObjectResponse(new YaddaError("ERROR_AUTH", message));	
			}
		} else if (obligResult.getError() != null) {
			return new DeleteSecurityObjectResponse(obligResult.getError());
		} else {
			String message = "Permission not granted to delete security object!";
			log.warn(message);
			return new DeleteSecurityObjectResponse(new YaddaError("ERROR_AUTH", message));
		}
	}

	/**
	 * Changing the password and changing the enabled state are authorized as separate actions,
	 * password first. The same obligation context and target-user parameter serve both checks. The
	 * request reaches the wrapped service only if every check it triggers is granted with all
	 * obligations understood.
	 */
	public AlterUserResponse alterUser(AlterUserRequest request) {
		AbstractBackendAuthorizerAware.ObligationContext obligCtx = new AbstractBackendAuthorizerAware.ObligationContext();
		Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
		auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", request.getUser());
		if (request.getPassword() != null) {
			BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_PASSWORD, "user", securityRequestHandler.extract(request), null, auxParams);
			YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);
			if (!obligResult.getData()) {
				if (obligResult.getError() != null) {
					return new AlterUserResponse(obligResult.getError());
				} else {
					String message = "Permission not granted to alter user's password!";
					log.warn(message);
					return new AlterUserResponse(new YaddaError("ERROR_AUTH", message));
				}
			} else if (!obligCtx.understoodAll()) {
				String message = "some obligations were not understood";
				log.error(message + ": " + obligCtx.getObligsCVS());
				return new AlterUserResponse(new YaddaError("ERROR_AUTH", message));
			} else {
				if (passwordEncoder != null) {
					// The request's password is replaced in place here, before the enabled-state
					// check runs.
					request.setPassword(passwordEncoder.encodePassword(request.getPassword(), null));
				} else log.warn("passwordEncoder is not set therefore password will not be encoded!");
			}
		}
		// A set enabled flag needs its own grant even when a password change in the same request
		// was already granted.
		if (request.getEnabled() != null) {
			BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_ENABLED, "user", securityRequestHandler.extract(request), null, auxParams);
			YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);
			if (!obligResult.getData()) {
				if (obligResult.getError() != null) {
					return new AlterUserResponse(obligResult.getError());
				} else {
					String message = "Permission not granted to alter user's enabled state!";
					log.warn(message);
					return new AlterUserResponse(new YaddaError("ERROR_AUTH", message));
				}
			} else if (!obligCtx.understoodAll()) {
				String message = "some obligations were not understood";
				log.error(message + ": " + obligCtx.getObligsCVS());
				return new AlterUserResponse(new YaddaError("ERROR_AUTH", message));
			}
		}
		return service.alterUser(request);	
	}


	public AlterGroupMembershipResponse alterGroupMembership(AlterGroupMembershipRequest request) {
		AbstractBackendAuthorizerAware.ObligationContext obligCtx = new AbstractBackendAuthorizerAware.ObligationContext();
		Map<String, Serializable> auxParams = new HashMap<String, Serializable>();
		// The target named to the authorizer is the group, not the user whose membership changes.
		auxParams.put("UNSUFFIXED_GENERIC_PARAM_VALUE", request.getGroup());
		BackendAuthorizerRequest baReq = new BackendAuthorizerRequest(ACTION_ALTER_GROUP_MEMB, "user", securityRequestHandler.extract(request), null, auxParams);
		YaddaObligationsAwareResult<Boolean> obligResult = evaluateBackendAccess(baReq, obligCtx);
		if (obligResult.getData()) {
			if (obligCtx.understoodAll()) {
				return service.alterGroupMembership(request);
			} else {
				String message = "some obligations were not understood";
				log.error(message + ": " + obligCtx.getObligsCVS());
				return new AlterGroupMembershipResponse(new YaddaError("ERROR_AUTH", message));	
			}
		} else if (obligResult.getError() != null) {
			return new AlterGroupMembershipResponse(obligResult.getError());
		} else {
			String message = "Permission not granted to alter group membership!";
			log.warn(message);
			return new AlterGroupMembershipResponse(new YaddaError("ERROR_AUTH", message));
		}		
	}

	/**
	 * Adds REQUIRES_AUTHORIZATION to the feature list that the wrapped service returns; no
	 * authorizer call is made for this query.
	 */
	@Override
	public GetFeaturesResponse getFeatures(GetFeaturesRequest request) {
		GetFeaturesResponse resp = service.getFeatures(request);
		resp.getFeatures().add("REQUIRES_AUTHORIZATION");
		return resp;		
	}
	
	/**
	 * Answers from VersionHelper directly instead of asking the wrapped service.
	 */
	public GetVersionResponse getVersionResponse(GenericRequest request) {
		return new GetVersionResponse(VersionHelper.currentAPIVersion());
	}
	
	public void setService(IUserEditorService service) {
		this.service = service;
	}

	/**
	 * Optional; without an encoder, passwords are forwarded as given and a warning is logged.
	 */
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}


	/**
	 * Needed whenever a stored value is an AbstractNamedObject, since setCreatorAttr then calls
	 * it.
	 */
	public void setUserIdExtractor(IIdExtractor userIdExtractor) {
		this.userIdExtractor = userIdExtractor;
	}

	public void setSecurityRequestHandler(
			ISecurityRequestHandler securityRequestHandler) {
		this.securityRequestHandler = securityRequestHandler;
	}

}
