/*
 * Serves user, group and role maintenance by passing every read and write to an injected
 * authentication DAO and wrapping the outcome in a response object. Each lookup, list and store
 * operation catches any exception and returns a response built from a YaddaError holding
 * ERROR_CODE, the message and the exception, so failures reach callers as data rather than as
 * thrown exceptions. findUserIds walks every user from the DAO and keeps those that passesFilter
 * accepts. The DAO must be set before any call, and the Configurable lifecycle methods pass
 * preparation and teardown on to it.
 */
package pl.edu.sybeto.yadda.aal.service2.impl;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aal.dao2.IAuthenticationDAO;
import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.aal.model2.Role;
import pl.edu.sybeto.yadda.aal.model2.User;
import pl.edu.sybeto.yadda.aal.service2.IUserManagerService;
import pl.edu.sybeto.yadda.aal.service2.UserFilter;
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
import pl.edu.sybeto.yadda.bean.ConfigurableUtitlities;
import pl.edu.sybeto.yadda.bean.Problem;
import pl.edu.sybeto.yadda.desklight.model.reference.ExternalReferenceFactory;
import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 *  Service API for AAL (maintenance part)
 */
public class UserManagerServiceImpl implements IUserManagerService, Configurable{

    /**
     * Every YaddaError this class returns carries this one code, so callers can tell failures
     * apart only by message and cause.
     */
    public static final String ERROR_CODE="??";
    
    //dependencies
    protected IAuthenticationDAO authenticationDAO;
    protected ExternalReferenceFactory externalReferenceFactory;

    /**
     * @see IUserManagerService#getRole(LoadRequest)
     */
    @Override
    public RoleResponse getRole(LoadRequest request){
        // Whatever the DAO returns is wrapped unchanged; loadGroup and loadUser follow the same
        // pattern.
        try {
            return new RoleResponse(authenticationDAO.getRoleById(request.getExtId()));
        } catch(Exception e) {
            return new RoleResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#loadGroup(LoadRequest)
     */
    @Override
    public GroupResponse loadGroup(LoadRequest request){
        try {
            return new GroupResponse(authenticationDAO.getGroupById(request.getExtId()));
        } catch(Exception e) {
            return new GroupResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#loadUser(LoadRequest)
     */
    @Override
    public UserResponse loadUser(LoadRequest request){
        try {
            return new UserResponse(authenticationDAO.getUserById(request.getExtId()));
        } catch(Exception e) {
            return new UserResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#findUserIds(UserFilterRequest)
     */
    @Override
    public IdListResponse findUserIds(UserFilterRequest request){
        // Ids are returned only if the whole scan finishes; an exception midway, from the DAO or
        // from passesFilter, discards the partial list and yields an error response.
        List<String> userIds = new LinkedList<String>();
        try {
            Iterator<User> i = authenticationDAO.getUsersIterator();
            while (i.hasNext()) {
                User u = i.next();
                // A request without a filter object accepts every user, so the response lists all
                // user ids in iterator order.
                if ((request.getObject() == null) || (passesFilter(u, request.getObject()))) {
                    userIds.add(u.getExtId());
                }
            }
            return new IdListResponse(userIds);
        } catch(Exception e) {
            return new IdListResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#loadGroups()
     */
    @Override
    public GroupListResponse loadGroups(){
        try {
            List<Group> list = new LinkedList<Group>();
            // The iterator is drained into memory so the response holds the complete list;
            // loadRoles does the same for roles.
            Iterator<Group> it = authenticationDAO.getGroupsIterator();
            while (it.hasNext()) {
                list.add(it.next());
            }
            return new GroupListResponse(list);
        } catch(Exception e) {
            return new GroupListResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#loadRoles()
     */
    @Override
    public RoleListResponse loadRoles(){
        try {
            List<Role> list = new LinkedList<Role>();
            Iterator<Role> it = authenticationDAO.getRoleIterator();
            while (it.hasNext()) {
                list.add(it.next());
            }
            return new RoleListResponse(list);
        } catch(Exception e) {
            return new RoleListResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#loadUsers(IdListRequest)
     */
    @Override
    public UserListResponse loadUsers(IdListRequest request){
        try {
            List<User> users = new LinkedList<User>();
            // The result follows the order of the requested ids; a null id list throws inside the
            // try and comes back as an error response.
            for (String id : request.getObject()) {
                User user = authenticationDAO.getUserById(id);
                // Ids the DAO does not resolve are skipped, so requesting a and b when only b
                // exists returns one user.
                if (user != null) {
                    users.add(user);
                }
            }
            return new UserListResponse(users);
        } catch(Exception e) {
            return new UserListResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#storeGroup(GroupRequest)
     */
    @Override
    public GenericResponse storeGroup(GroupRequest request){
        try {
            Group group = request.getObject();
            authenticationDAO.storeGroup(group);
            return new GenericResponse();
        } catch(Exception e) {
            return new GenericResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#storeRole(RoleRequest)
     */
    @Override
    public GenericResponse storeRole(RoleRequest request){
        try {
            Role role = request.getObject();
            authenticationDAO.storeRole(role);
            return new GenericResponse();
        } catch(Exception e) {
            return new GenericResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }

    /**
     * @see IUserManagerService#storeUser(UserRequest)
     */
    @Override
    public GenericResponse storeUser(UserRequest request){
        try {
            User user = request.getObject();
            // The caller's User object is stamped with the current time before it is stored, so
            // the caller sees the change too.
            user.setLastActionTime(new Date());
            authenticationDAO.storeUser(user);
            return new GenericResponse();
        } catch(Exception e) {
            return new GenericResponse(new YaddaError(ERROR_CODE,e.getMessage(),e));
        }
    }


    /**
     * Combines the non-null criteria of the filter with AND, and a null criterion restricts
     * nothing, so a filter with every field null accepts every user. Exceptions from the DAO or
     * from an invalid regular expression propagate to findUserIds.
     */
    protected boolean passesFilter(User user, UserFilter f) throws Exception{
        boolean result = true;
        if (f.getGroups() != null) {
            List<Group> filterList = new LinkedList<Group>();
            CollectionUtils.addAll(filterList, f.getGroups());
            // Keeps only the filter groups the user belongs to, judged by the DAO and by Group
            // equality: filter groups A and B against user groups B and C leave B, so the user
            // passes. A non-null but empty group filter leaves nothing and rejects every user.
            filterList.retainAll(authenticationDAO.getGroupsOfUser(user.getExtId()));
            result = result && !filterList.isEmpty();
        }
        if (f.getEmail() != null) {
            // The email must match exactly, including letter case.
            result = result && f.getEmail().equals(user.getEmail());
        }
        if (f.getNameRegexp() != null) {
            // String.matches needs the whole login to match: adm.* accepts admin, while dm does
            // not.
            result = result && user.getLogin().matches(f.getNameRegexp());
        }
        if (f.getRoles() != null) {
            List<Role> filterList = new LinkedList<Role>();
            CollectionUtils.addAll(filterList, f.getRoles());
            // Roles come from the User object, not from the DAO; any shared role passes, and an
            // empty role filter rejects every user.
            filterList.retainAll(user.getRoles());
            result = result && !filterList.isEmpty();
        }
        return result;
    }

   /**
    * @see pl.edu.sybeto.yadda.bean.Configurable#isPrepared()
    */
   @Override
   public Problem[] isPrepared() {
       // Readiness is judged from the DAO alone.
       return ConfigurableUtitlities.arePrepared(new Object[] {authenticationDAO});
   }

   /**
    * @see pl.edu.sybeto.yadda.bean.Configurable#prepare()
    */
   @Override
   public void prepare() throws Exception {
       // Any exception from the DAO's preparation propagates to the caller.
       ConfigurableUtitlities.prepare(new Object[] {authenticationDAO});
   }

   /**
    * @see pl.edu.sybeto.yadda.bean.Configurable#destroy()
    */
   @Override
   public void destroy() throws Exception {
       ConfigurableUtitlities.destroy(new Object[] {authenticationDAO});
   }


	/**
	 * Marked required for Spring wiring; every service operation dereferences this DAO.
	 */
	@Required
	public void setAuthenticationDAO(IAuthenticationDAO authenticationDAO) {
		this.authenticationDAO = authenticationDAO;
	}

	@Required
	public void setExternalReferenceFactory(ExternalReferenceFactory externalReferenceFactory) {
		this.externalReferenceFactory = externalReferenceFactory;
	}
}
