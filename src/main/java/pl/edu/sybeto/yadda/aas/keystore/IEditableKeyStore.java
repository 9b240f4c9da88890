package pl.edu.sybeto.yadda.aas.keystore;

/**
 * Key store whose credentials can be added and removed.
 */
public interface IEditableKeyStore<C> extends IKeyStore<C> {

	void addCredential(C source) throws KeyStoreException;

	/** Returns the removed credential, or null when none matched. */
	C removeCredential(C source) throws KeyStoreException;

	/** Returns the removed credential, or null when none has the id. */
	C removeCredential(String id) throws KeyStoreException;
}
