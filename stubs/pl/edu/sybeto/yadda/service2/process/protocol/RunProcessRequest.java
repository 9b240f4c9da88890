// Stand-in for the service2 process API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.process.protocol;

import java.io.Serializable;
import java.util.Map;

import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Starts a process of the given processor on the given data, with tags and named values.
 */
public class RunProcessRequest<I> extends GenericRequest {

	private final String processorId;

	private final String[] tags;

	private final Map<String, Serializable> map;

	private final I data;

	public RunProcessRequest(String processorId, String[] tags, Map<String, Serializable> map, I data) {
		this.processorId = processorId;
		this.tags = tags;
		this.map = map;
		this.data = data;
	}

	public String getProcessorId() {
		return processorId;
	}

	public String[] getTags() {
		return tags;
	}

	/**
	 * @return the named values, or null
	 */
	public Map<String, Serializable> getMap() {
		return map;
	}

	public I getData() {
		return data;
	}
}
