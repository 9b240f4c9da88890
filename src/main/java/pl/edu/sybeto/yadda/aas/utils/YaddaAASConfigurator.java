/*
 * Holds string-valued configuration features in a map and reads them back as strings or booleans,
 * with a default for absent keys.
 */
package pl.edu.sybeto.yadda.aas.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("nls")
public class YaddaAASConfigurator implements Serializable {

	private static final long serialVersionUID = -3027066879074622107L;

	public final static String CONF_ISSUER_NAME = "conf.issuer.name";

	private Map<String, String> features = new HashMap<String, String>();

	public Map<String, String> getFeatures() {
		return features;
	}

	public void setFeatures(Map<String, String> features) {
		this.features = features;
	}

	public void setFeature(String key, String value){
		features.put(key, value);
	}
	
	public String getAsString(String key) {
		return getAsString(key, null);
	}

	/**
	 * A null key or an absent key yields defValue.
	 */
	public String getAsString(String key, String defValue) {

		if (key == null)
			return defValue;

		if (features.containsKey(key)) {
			return features.get(key).toString();
		}
		return defValue;
	}

	public boolean getAsBoolean(String key) {
		return getAsBoolean(key, false);
	}

	/**
	 * A present key decides the result alone: only a value equal to "true" ignoring case gives
	 * true, so "yes" or "" gives false even when defValue is true.
	 */
	public boolean getAsBoolean(String key, boolean defValue) {

		if (key == null)
			return defValue;

		if (features.containsKey(key)) {
			String value = features.get(key).toString();
			if ("true".equalsIgnoreCase(value)) {
				return true;
			} else {
				return false;
			}
		}
		return defValue;
	}


}
