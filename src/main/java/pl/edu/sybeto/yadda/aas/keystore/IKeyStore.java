package pl.edu.sybeto.yadda.aas.keystore;

import java.util.Map;

/**
 * Store of credentials of type C, keyed by their ids.
 */
public interface IKeyStore<C> {

	Map<String, C> getAllCredentials();

	/** Returns the credential of the requested alias; the response holds null when there is none. */
	KeyQueryResponse<C> queryKeys(KeyQueryRequest request) throws KeyStoreException;
}
