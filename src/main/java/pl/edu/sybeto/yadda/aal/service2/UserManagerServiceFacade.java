/*
 * Exposes user, group and role management as plain model objects by wrapping each argument in a
 * request object, passing it to the injected IUserManagerService and unwrapping the response.
 * Every call passes the response to ServiceUtils.checkException first, so any ServiceException it
 * raises reaches the caller before a result is read. Loaded entities go through the
 * ObjectRebuilder before they are returned, while store calls return nothing. All three
 * dependencies are marked @Required for injection. The lifecycle methods are passed on to the
 * delegate only when the delegate is itself Configurable.
 */
package pl.edu.sybeto.yadda.aal.service2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.aal.model2.Role;
import pl.edu.sybeto.yadda.aal.model2.User;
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
import pl.edu.sybeto.yadda.bean.Configurable;
import pl.edu.sybeto.yadda.bean.Problem;
import pl.edu.sybeto.yadda.desklight.model.reference.ExternalReferenceFactory;
import pl.edu.sybeto.yadda.desklight.model.reference.ObjectRebuilder;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.ServiceUtils;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * @see pl.edu.sybeto.yadda.aal.service2.IUserManagerServiceFacade
 */
public class UserManagerServiceFacade implements IUserManagerServiceFacade, Configurable {
	/**
	 * Receives every request built here. It is set once through its required setter.
	 */
	protected IUserManagerService userManagerService;

    protected ExternalReferenceFactory extRefFactory;
    /**
     * Applied to each loaded role, group and user, whether loaded singly or in a list, before it
     * is returned. User IDs from iterateUserIds do not pass through it.
     */
    protected ObjectRebuilder objectRebuilder;
    
	/**
	 * If the service reports no role for the id, this returns null and skips the rebuilder.
	 * Otherwise the rebuilt object is cast to Role.
	 */
	public Role getRole(String id) throws ServiceException {
		RoleResponse response = userManagerService.getRole(new LoadRequest(id));
		ServiceUtils.checkException(response);
		// This check keeps a missing result from ever reaching the rebuilder.
		if (response.getResult() == null)
			return null;
		return (Role) objectRebuilder.rebuildObject(response.getResult());
	}

	/**
	 * Follows the same null-then-rebuild pattern as getRole, for groups.
	 */
	public Group loadGroup(String id) throws ServiceException {
		GroupResponse response = userManagerService.loadGroup(new LoadRequest(id));
		ServiceUtils.checkException(response);
		if (response.getResult() == null)
			return null;
		return (Group) objectRebuilder.rebuildObject(response.getResult());
	}

	/**
	 * Looks the user up by the external id the caller passes. A null result means the service
	 * found no such user.
	 */
	public User loadUser(String extId) throws ServiceException {
		UserResponse response = userManagerService.loadUser(new LoadRequest(extId));
		ServiceUtils.checkException(response);
		if (response.getResult() == null)
			return null;
		return (User) objectRebuilder.rebuildObject(response.getResult());
	}

	/**
	 * Loads every group in one call and copies each rebuilt item into a new local list. The
	 * returned iterator therefore walks that copy, and its remove does not change the service's
	 * result.
	 */
	public Iterator<Group> iterateGroups() throws ServiceException {
		GroupListResponse response = userManagerService.loadGroups();
		ServiceUtils.checkException(response);
		List<Group> resultItems = new LinkedList<Group>();
		// An element of another type fails with ClassCastException here in the loop.
		for (Group item : response.getResult()) {
			resultItems.add((Group) objectRebuilder.rebuildObject(item));
		}
		return resultItems.iterator();
	}

	public Iterator<Role> iterateRoles() throws ServiceException {
		RoleListResponse response = userManagerService.loadRoles();
		ServiceUtils.checkException(response);
		List<Role> resultItems = new LinkedList<Role>();
		for (Role item : response.getResult()) {
			resultItems.add((Role) objectRebuilder.rebuildObject(item));
		}
		return resultItems.iterator();
	}

	/**
	 * Unlike the other loaders, this returns the matching IDs as received, without the rebuilder,
	 * and iterates the result list directly.
	 */
	@Override
	public Iterator<String> iterateUserIds(UserFilter f)
			throws ServiceException {
		IdListResponse response = userManagerService.findUserIds(new UserFilterRequest(f));
		ServiceUtils.checkException(response);
		return response.getResult().iterator();
	}

	/**
	 * The returned list holds one rebuilt user per element of the service's result, in the same
	 * order.
	 */
	public List<User> loadUsers(List<String> ids) throws ServiceException {
		UserListResponse response = userManagerService.loadUsers(new IdListRequest(ids));
		ServiceUtils.checkException(response);
		List<User> resultItems = new LinkedList<User>();
		for (User item : response.getResult()) {
			resultItems.add((User) objectRebuilder.rebuildObject(item));
		}
		return resultItems;
	}

	/**
	 * Store calls send the object as given, without rebuilding it. They report failure only
	 * through checkException.
	 */
	public void storeGroup(Group g) throws ServiceException {
		GenericResponse response = userManagerService.storeGroup(new GroupRequest(g));
		ServiceUtils.checkException(response);
	}

	public void storeRole(Role r) throws ServiceException {
		GenericResponse response = userManagerService.storeRole(new RoleRequest(r));
		ServiceUtils.checkException(response);
	}

	public void storeUser(User user) throws ServiceException {
		GenericResponse response = userManagerService.storeUser(new UserRequest(user));
		ServiceUtils.checkException(response);
	}


    /**
     * Only hands the factory out to callers; no method in this class uses it.
     */
    public ExternalReferenceFactory getExternalReferenceFactory() throws ServiceException {
        return extRefFactory;
    }
    
    public ObjectRebuilder getObjectRebuilder() {
        return objectRebuilder;
    }

	public IUserManagerService getUserManagerService() {
		return userManagerService;
	}

	/**
	 * @param userManagerService The userManagerService to set.
	 */
	@Required
	public void setUserManagerService(IUserManagerService userManagerService) {
		this.userManagerService = userManagerService;
	}

    @Required
    public void setObjectRebuilder(ObjectRebuilder objectRebuilder) {
        this.objectRebuilder = objectRebuilder;
    }

    @Required
    public void setExternalReferenceFactory(ExternalReferenceFactory extRefFactory) {
        this.extRefFactory = extRefFactory;
    }


	/**
	 * Lifecycle calls are forwarded only when the delegate is Configurable. Otherwise destroy and
	 * prepare do nothing.
	 */
	@Override
	public void destroy() throws Exception {
		if (userManagerService instanceof Configurable)
			((Configurable)userManagerService).destroy();
	}

	@Override
	public Problem[] isPrepared() {
		// When the delegate is not Configurable, this reports null rather than an empty array.
		if (userManagerService instanceof Configurable)
			return ((Configurable)userManagerService).isPrepared();
		return null;
	}

	@Override
	public void prepare() throws Exception {
		if (userManagerService instanceof Configurable)
			((Configurable)userManagerService).prepare();
	}

}
