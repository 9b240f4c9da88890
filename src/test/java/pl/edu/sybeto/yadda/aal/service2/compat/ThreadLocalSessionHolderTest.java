/*
 * Checks that an id bound through one ThreadLocalSessionHolder is seen by a fresh instance on the
 * same thread but not by another thread, so the binding is shared per thread across instances.
 */
package pl.edu.sybeto.yadda.aal.service2.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class ThreadLocalSessionHolderTest {

	@Test
	public void boundIdIsSeenByItsThreadOnly() throws Exception {
		new ThreadLocalSessionHolder().bindSessionId("sid");
		assertEquals("sid", new ThreadLocalSessionHolder().getSessionId());

		// The "unset" start value proves that the other thread actually wrote null.
		final AtomicReference<String> seen = new AtomicReference<String>("unset");
		Thread other = new Thread(() -> seen.set(new ThreadLocalSessionHolder().getSessionId()));
		other.start();
		other.join();
		assertNull(seen.get());
		// Unbinds so later tests on this thread start clean.
		new ThreadLocalSessionHolder().bindSessionId(null);
	}
}
