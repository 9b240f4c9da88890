// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Helpers for service callers.
 */
public final class ServiceUtils {

	private ServiceUtils() {
	}

	/**
	 * Throws ServiceException when the response carries an error.
	 */
	public static void checkException(GenericResponse<?> response) throws ServiceException {
		YaddaError error = response.getError();
		if (error != null) {
			throw new ServiceException(error.getCode() + ": " + error.getMssg(), error.getException());
		}
	}
}
