package pl.edu.sybeto.yadda.aas.extractor.impl;

import org.opensaml.lite.security.Credential;

import pl.edu.sybeto.yadda.aas.extractor.IExtractor;

/**
 * Returns the entity id of a credential, null for null.
 */
public class CredentialIdExtractor implements IExtractor<Credential, String> {

	@Override
	public String extract(Credential source) {
		return source != null ? source.getEntityId() : null;
	}
}
