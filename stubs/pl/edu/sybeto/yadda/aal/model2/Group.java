// Stand-in for the group of the AAL model (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal.model2;

import java.io.Serializable;
import java.util.Objects;

/**
 * Group, equal to another when their external ids are equal.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String extId;

	public Group(String extId) {
		this.extId = extId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Group && Objects.equals(extId, ((Group) o).extId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(extId);
	}
}
