/*
 * Stores and edits the SAML objects a SecureRequest carries, all in one header array. extract
 * reads that array, attach replaces it with a longer copy, and replace swaps one element. Both
 * attach and replace go through extract, so a header holding anything other than a SAMLObject[]
 * counts as empty.
 */
package pl.edu.sybeto.yadda.aas.handler;

import java.io.Serializable;

import org.opensaml.lite.common.SAMLObject;

import pl.edu.sybeto.yadda.service2.SecureRequest;

/**
 * Keeps the SAML objects of a request as one array in the request header {@link #HEADER_NAME}.
 */
public class HeaderFieldBasedSecurityRequestHandler implements ISecurityRequestHandler {

	public static final String HEADER_NAME = "aas:security-objects";

	@Override
	public SAMLObject[] extract(SecureRequest<?> request) {
		Serializable header = request.getHeader(HEADER_NAME);
		// A missing header, or one of any other type, reads as null rather than as an empty array.
		return header instanceof SAMLObject[] ? (SAMLObject[]) header : null;
	}

	@Override
	public void attach(SecureRequest<?> request, SAMLObject[] objects) {
		// With nothing to add, the header is left untouched, so attach does not store an empty
		// array.
		if (objects == null || objects.length == 0) {
			return;
		}
		SAMLObject[] stored = extract(request);
		int count = stored != null ? stored.length : 0;
		// A new array is built instead of growing the old one. For example, 2 stored and 3 new
		// objects give a 5-slot array with the stored ones first.
		SAMLObject[] all = new SAMLObject[count + objects.length];
		if (stored != null) {
			System.arraycopy(stored, 0, all, 0, count);
		}
		System.arraycopy(objects, 0, all, count, objects.length);
		request.setHeader(HEADER_NAME, all);
	}

	@Override
	public boolean replace(SecureRequest<?> request, SAMLObject oldObject, SAMLObject newObject) {
		SAMLObject[] stored = extract(request);
		if (stored != null && oldObject != null) {
			for (int i = 0; i < stored.length; i++) {
				// Only the first equal element is swapped. The array returned by extract is
				// written in place, and setHeader is not called.
				if (oldObject.equals(stored[i])) {
					stored[i] = newObject;
					return true;
				}
			}
		}
		return false;
	}
}
