/*
 * Checks that MockPasswordEncoder returns the password unchanged whatever the salt, and validates
 * by plain comparison, where null matches null but not other text.
 */
package pl.edu.sybeto.yadda.tools.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MockPasswordEncoderTest {

	@Test
	public void encodesAsIsAndComparesPlainly() {
		PasswordEncoder encoder = new MockPasswordEncoder();
		assertEquals("secret", encoder.encodePassword("secret", "salt"));
		assertTrue(encoder.isPasswordValid("secret", "secret", null));
		assertFalse(encoder.isPasswordValid("secret", "other", null));
		assertFalse(encoder.isPasswordValid(null, "other", null));
		assertTrue(encoder.isPasswordValid(null, null, null));
	}
}
