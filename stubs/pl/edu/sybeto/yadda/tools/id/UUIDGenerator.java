// Stand-in for the id generator of the YADDA tools (outside code): only what this library calls.
package pl.edu.sybeto.yadda.tools.id;

import java.util.UUID;

/**
 * Generates random unique ids.
 */
public class UUIDGenerator {

	/**
	 * @param hint ignored, may be null
	 * @return a new random UUID
	 */
	public String generate(Object hint) {
		return UUID.randomUUID().toString();
	}
}
