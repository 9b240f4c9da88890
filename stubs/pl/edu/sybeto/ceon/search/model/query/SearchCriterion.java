// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.query;

import java.io.Serializable;

/**
 * Search criterion. Criteria are equal when they are of one class and have equal content.
 */
public abstract class SearchCriterion implements Serializable {

	/**
	 * @return the values that make up this criterion
	 */
	protected abstract Object content();

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && content().equals(((SearchCriterion) obj).content());
	}

	@Override
	public int hashCode() {
		return content().hashCode();
	}
}
