package org.opensaml.lite.security.keyinfo.impl;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.keyinfo.KeyInfoGenerator;

/**
 * Makes KeyInfo generators for the credentials it handles.
 */
public interface KeyInfoGeneratorFactory {

	boolean handles(Credential credential);

	KeyInfoGenerator newInstance();
}
