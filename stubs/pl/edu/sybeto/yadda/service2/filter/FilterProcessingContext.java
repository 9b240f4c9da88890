// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * Attributes handed to the filters of one call.
 */
public class FilterProcessingContext {

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public void storeAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
