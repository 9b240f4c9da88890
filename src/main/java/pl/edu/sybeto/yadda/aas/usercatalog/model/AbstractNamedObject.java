/*
 * Base of the catalog's User, Group and Role: a mutable name plus a map of string attributes,
 * serializable through NamedObject.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Named object with key-value attributes.
 */
public abstract class AbstractNamedObject implements NamedObject {

	private static final long serialVersionUID = 4702301446498290011L;

	private String name;

	private Map<String, String> attributes = new HashMap<String, String>();

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live map rather than a copy, so callers' changes show up in the object.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Replaces the value of an existing key, as HashMap.put does.
	 */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}
}
