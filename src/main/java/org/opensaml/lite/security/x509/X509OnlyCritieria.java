package org.opensaml.lite.security.x509;

/**
 * Criterion: X.509 credentials only.
 */
public class X509OnlyCritieria {
}
