/*
 * Checks that after init the provider returns the current instant in the configured zone. The
 * result must fall between two system clock readings taken around the call, and it must carry the
 * Asia/Tokyo zone.
 */
package pl.edu.sybeto.yadda.aas.timesync.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class LocalDateTimeProviderImplTest {

	@Test
	public void givesCurrentTimeInConfiguredZone() {
		LocalDateTimeProviderImpl provider = new LocalDateTimeProviderImpl();
		provider.setTimeZone("Asia/Tokyo");
		provider.init();
		long before = System.currentTimeMillis();
		DateTime time = provider.getCurrentDateTime();
		assertEquals(DateTimeZone.forID("Asia/Tokyo"), time.getZone());
		assertTrue(before <= time.getMillis() && time.getMillis() <= System.currentTimeMillis());
	}
}
