package pl.edu.sybeto.yadda.aas.keystore;

/**
 * Key store that also holds this node's own credentials, with and without their private keys.
 */
public interface IInternalKeyStore<C> extends IKeyStore<C> {

	C getInternalEncryptionCredential();

	C getInternalSigningCredential();

	C getInternalEncryptionCredentialNoPrivKey();

	C getInternalSigningCredentialNoPrivKey();
}
