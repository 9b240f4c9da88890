package pl.edu.sybeto.yadda.aas.credential.cloner;

/**
 * Copies credentials, with or without their private key.
 */
public interface ICloner<C> {

	C clone(C source, boolean withPrivateKey);
}
