/*
 * Checks that values set with setFeature are read back as strings and booleans, and that defaults
 * apply to missing keys. The assertions expect "TRUE" to read as true, "yes" as false, and a null
 * key as false.
 */
package pl.edu.sybeto.yadda.aas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class YaddaAASConfiguratorTest {

	@Test
	public void looksUpFeaturesAndParsesBooleans() {
		YaddaAASConfigurator conf = new YaddaAASConfigurator();
		conf.setFeature(YaddaAASConfigurator.CONF_ISSUER_NAME, "issuer");
		conf.setFeature("on", "TRUE");
		conf.setFeature("off", "yes");

		assertEquals("issuer", conf.getAsString(YaddaAASConfigurator.CONF_ISSUER_NAME));
		assertEquals("def", conf.getAsString("missing", "def"));
		assertTrue(conf.getAsBoolean("on"));
		assertFalse(conf.getAsBoolean("off", true));
		assertTrue(conf.getAsBoolean("missing", true));
		assertFalse(conf.getAsBoolean(null));
	}
}
