package pl.edu.sybeto.yadda.aas.proxy.evaluator;

/**
 * The stored object a license evaluation is about, with its tags.
 */
public class LicenseEvaluatorContext<T> {

	private final String storedObjectId;

	private final T tags;

	public LicenseEvaluatorContext(String storedObjectId, T tags) {
		this.storedObjectId = storedObjectId;
		this.tags = tags;
	}

	public String getStoredObjectId() {
		return storedObjectId;
	}

	public T getTags() {
		return tags;
	}
}
