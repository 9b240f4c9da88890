// Stand-in for the catalog ancestors of the YADDA client model (outside code): only what this library calls.
package pl.edu.sybeto.yadda.client.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The ancestors of a catalog element per hierarchy. Read by XStream.
 */
public class Ancestors implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Ancestor lists keyed by hierarchy name. */
	private Map<String, List<Ancestor>> hierarchies;

	public Collection<String> getHierarchies() {
		return hierarchies == null ? Collections.<String>emptySet() : hierarchies.keySet();
	}

	/** @return the ancestors in one of the hierarchies named by {@link #getHierarchies()} */
	public List<Ancestor> getAncestorsOfHierarchy(String hierarchy) {
		return hierarchies.get(hierarchy);
	}
}
