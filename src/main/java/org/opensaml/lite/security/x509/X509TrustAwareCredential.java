package org.opensaml.lite.security.x509;

import org.opensaml.lite.security.ITrustAware;

/**
 * X.509 credential with a level of trust.
 */
public interface X509TrustAwareCredential extends X509Credential, ITrustAware {
}
