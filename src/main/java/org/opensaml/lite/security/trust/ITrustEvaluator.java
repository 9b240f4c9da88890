package org.opensaml.lite.security.trust;

/**
 * Interface for pluggable trust evaluation components.
 * The parameter C (credential) does not have to relate to {@link org.opensaml.lite.security.Credential} interface,
 * since often the evaluated notion of the credential is the container for it
 * (e.g. certificate for
 * {@link org.opensaml.lite.security.trust.X509CertificateTrustEvaluator}).
 * 
 * @param <C>
 *            type of credential required for evaluation.
 */
public interface ITrustEvaluator<C> {

	/**
	 * Evaluates trust to the untrusted credential. The credential may be trusted if it
	 * totally matches one of the trusted credentials. It may also be trusted if it derives
	 * its trust from the trusted credentials (technique depends on user implementation).
	 * 
	 * @param untrustedCredential
	 *            credential we want to evaluate trust for.
	 * @param trustedCredentials
	 *            credential on which basis we model trust.
	 * @return
	 *         true if the untrusted credential is trusted on the basis of the trusted credentials.
	 */
	boolean validate(C untrustedCredential, Iterable<C> trustedCredentials);
}
