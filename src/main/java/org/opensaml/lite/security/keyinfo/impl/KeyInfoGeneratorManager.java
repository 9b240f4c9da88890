package org.opensaml.lite.security.keyinfo.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.security.Credential;

/**
 * Picks the KeyInfo generator factory for a credential.
 */
public class KeyInfoGeneratorManager {

	private List<KeyInfoGeneratorFactory> factories = new ArrayList<KeyInfoGeneratorFactory>();

	/**
	 * @return the first registered factory handling the credential, or null
	 */
	public KeyInfoGeneratorFactory getFactory(Credential credential) {
		for (KeyInfoGeneratorFactory factory : factories) {
			if (factory.handles(credential)) {
				return factory;
			}
		}
		return null;
	}

	public void setFactories(List<KeyInfoGeneratorFactory> factories) {
		this.factories = factories;
	}
}
