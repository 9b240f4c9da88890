package pl.edu.sybeto.yadda.aal.service2;

import java.util.Iterator;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Client-side view of the user manager service.
 */
public interface IUserManagerServiceFacade {

	/** @return the external ids of the users that pass the filter */
	Iterator<String> iterateUserIds(UserFilter f) throws ServiceException;
}
