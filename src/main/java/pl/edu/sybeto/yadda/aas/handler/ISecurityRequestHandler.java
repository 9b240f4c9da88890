package pl.edu.sybeto.yadda.aas.handler;

import org.opensaml.lite.common.SAMLObject;

import pl.edu.sybeto.yadda.service2.SecureRequest;

/**
 * Reads, attaches and replaces the SAML objects (assertions, signed requests) a request carries.
 */
public interface ISecurityRequestHandler {

	/** Returns the objects the request carries, or null when there are none. */
	SAMLObject[] extract(SecureRequest<?> request);

	/** Adds the objects to those the request already carries. */
	void attach(SecureRequest<?> request, SAMLObject[] objects);

	/** Swaps the old object for the new one; false when the request does not carry the old one. */
	boolean replace(SecureRequest<?> request, SAMLObject oldObject, SAMLObject newObject);
}
