// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.filter;

import java.io.Serializable;
import java.util.Objects;

/**
 * Filter registered with the search service under its name. Definitions are equal when they are of
 * one class and have equal names and content.
 */
public abstract class FilterDefinition implements Serializable {

	private String filterName;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	/**
	 * @return what the filter selects
	 */
	protected abstract Object content();

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && Objects.equals(filterName, ((FilterDefinition) obj).filterName)
				&& Objects.equals(content(), ((FilterDefinition) obj).content());
	}

	@Override
	public int hashCode() {
		return Objects.hash(filterName, content());
	}
}
