package org.opensaml.lite.security.keyinfo;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.signature.KeyInfo;

/**
 * Builds the KeyInfo of a credential's public data.
 */
public interface KeyInfoGenerator {

	KeyInfo generate(Credential credential) throws org.opensaml.lite.security.SecurityException;
}
