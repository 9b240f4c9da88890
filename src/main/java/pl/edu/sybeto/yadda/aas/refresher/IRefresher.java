package pl.edu.sybeto.yadda.aas.refresher;

/**
 * Obtains an up-to-date replacement of a security token.
 */
public interface IRefresher<T> {

	/**
	 * @return the refreshed token, null when it could not be refreshed
	 */
	T refresh(T token) throws RefresherException;
}
