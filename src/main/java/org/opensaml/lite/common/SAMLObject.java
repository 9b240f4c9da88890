package org.opensaml.lite.common;

import java.io.Serializable;

/**
 * Marker of SAML model objects; they travel through remote calls.
 */
public interface SAMLObject extends Serializable {
}
