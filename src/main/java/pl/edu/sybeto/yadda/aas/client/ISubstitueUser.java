package pl.edu.sybeto.yadda.aas.client;

/**
 * Runs an operation as another user.
 */
public interface ISubstitueUser {

	/**
	 * Logs in as the given user, runs the operation and returns its result; null when the login is
	 * not permitted.
	 */
	<R> R su(String login, String password, String addressIP, Callback<R> operation) throws Exception;
}
