package org.opensaml.lite.common.impl;

import java.security.SecureRandom;
import java.util.HexFormat;

/**
 * Generates unpredictable identifiers from 128 random bits.
 */
public class SecureRandomIdentifierGenerator {

	private final SecureRandom random = new SecureRandom();

	/**
	 * @return a new identifier: "_" followed by 32 hex digits
	 */
	public String generateIdentifier() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return "_" + HexFormat.of().formatHex(bytes);
	}
}
