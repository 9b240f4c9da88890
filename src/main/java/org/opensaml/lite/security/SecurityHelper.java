/*
 * Static key utility; getKeyLength tries the key types in the order RSA, DSA, EC, then secret
 * keys, and the first branch that matches gives the answer.
 */
package org.opensaml.lite.security;

import java.security.Key;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;

import javax.crypto.SecretKey;

/**
 * Key helpers.
 */
public final class SecurityHelper {

	private SecurityHelper() {
	}

	/**
	 * @return key length in bits, null if it cannot be told
	 */
	public static Integer getKeyLength(Key key) {
		if (key instanceof RSAKey && ((RSAKey) key).getModulus() != null) {
			return ((RSAKey) key).getModulus().bitLength();
		}
		if (key instanceof DSAKey && ((DSAKey) key).getParams() != null) {
			// DSA length is the bit length of the prime p, so a key with a 2048-bit p gives 2048.
			return ((DSAKey) key).getParams().getP().bitLength();
		}
		if (key instanceof ECKey && ((ECKey) key).getParams() != null) {
			return ((ECKey) key).getParams().getOrder().bitLength();
		}
		// Secret keys count only in RAW format: a 16-byte encoding gives 16 * 8 = 128 bits.
		if (key instanceof SecretKey && "RAW".equals(key.getFormat()) && key.getEncoded() != null) {
			return key.getEncoded().length * 8;
		}
		return null;
	}
}
