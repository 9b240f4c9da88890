package org.opensaml.lite.signature.digest.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.opensaml.lite.signature.digest.exc.DigesterException;

/**
 * Byte form of objects to be digested.
 */
public final class ObjectDigesterHelper {

	private ObjectDigesterHelper() {
	}

	/**
	 * @return the Java serialization of the object graph; equal state gives equal bytes
	 */
	public static byte[] getBytes(Serializable object) throws DigesterException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		} catch (IOException e) {
			throw new DigesterException("Cannot serialize object to be digested!", e);
		}
		return bytes.toByteArray();
	}
}
