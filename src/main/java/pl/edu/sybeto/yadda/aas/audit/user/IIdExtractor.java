package pl.edu.sybeto.yadda.aas.audit.user;

import org.opensaml.lite.common.SAMLObject;

/**
 * Tells the id of the user described by a SAML object.
 */
public interface IIdExtractor {

	/**
	 * Returns the user id carried by the given object (may be null), or null when there is none.
	 */
	String extractId(SAMLObject samlObject) throws IdExtractorException;
}
