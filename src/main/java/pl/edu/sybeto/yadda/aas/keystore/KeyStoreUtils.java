package pl.edu.sybeto.yadda.aas.keystore;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;

/**
 * Key store helpers.
 */
public final class KeyStoreUtils {

	private KeyStoreUtils() {
	}

	/**
	 * Returns the id of a certificate: the hex SHA-1 fingerprint of its encoded form, the same on
	 * every run.
	 */
	public static String generateEntityId(X509Certificate cert) {
		try {
			StringBuilder id = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())) {
				id.append(String.format("%02x", b));
			}
			return id.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("cannot encode certificate " + cert.getSubjectX500Principal(), e);
		}
	}
}
