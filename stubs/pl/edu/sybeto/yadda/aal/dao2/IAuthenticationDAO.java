// Stand-in for the user store DAO of AAL (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal.dao2;

import java.util.Collection;
import java.util.Iterator;

import pl.edu.sybeto.yadda.aal.model2.Group;
import pl.edu.sybeto.yadda.aal.model2.Role;
import pl.edu.sybeto.yadda.aal.model2.User;

/**
 * Reads and stores users, groups and roles.
 */
public interface IAuthenticationDAO {

	Role getRoleById(String id) throws Exception;

	Group getGroupById(String id) throws Exception;

	/** @return the user, or null when unknown */
	User getUserById(String id) throws Exception;

	Iterator<User> getUsersIterator() throws Exception;

	Iterator<Group> getGroupsIterator() throws Exception;

	Iterator<Role> getRoleIterator() throws Exception;

	Collection<Group> getGroupsOfUser(String userExtId) throws Exception;

	void storeGroup(Group g) throws Exception;

	void storeRole(Role r) throws Exception;

	void storeUser(User u) throws Exception;
}
