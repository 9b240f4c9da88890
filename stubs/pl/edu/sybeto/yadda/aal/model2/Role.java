// Stand-in for the role of the AAL model (outside code): only what this library calls.
package pl.edu.sybeto.yadda.aal.model2;

import java.io.Serializable;
import java.util.Objects;

/**
 * Role, equal to another when their external ids are equal.
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String extId;

	public Role(String extId) {
		this.extId = extId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Role && Objects.equals(extId, ((Role) o).extId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(extId);
	}
}
