package org.opensaml.lite.security.x509;

import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

/**
 * X.509 helpers.
 */
public final class X509Util {

	/** OID of the subject key identifier extension. */
	private static final String SKI_OID = "2.5.29.14";

	private X509Util() {
	}

	/**
	 * @return the key identifier bytes of the certificate's SKI extension, null if missing or unparsable
	 */
	public static byte[] getSubjectKeyIdentifier(X509Certificate cert) {
		byte[] extension = cert.getExtensionValue(SKI_OID);
		if (extension == null) {
			return null;
		}
		try {
			return ASN1OctetString.getInstance(X509ExtensionUtil.fromExtensionValue(extension)).getOctets();
		} catch (Exception e) {
			return null;
		}
	}
}
