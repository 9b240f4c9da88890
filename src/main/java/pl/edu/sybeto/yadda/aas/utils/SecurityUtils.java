package pl.edu.sybeto.yadda.aas.utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Key helpers.
 */
public final class SecurityUtils {

	private SecurityUtils() {
	}

	/**
	 * Generates a fresh key pair of the given algorithm (e.g. "RSA", "DSA") and size.
	 */
	public static KeyPair generateKeyPair(String algorithm, int keySize) throws NoSuchAlgorithmException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
		generator.initialize(keySize, new SecureRandom());
		return generator.generateKeyPair();
	}
}
