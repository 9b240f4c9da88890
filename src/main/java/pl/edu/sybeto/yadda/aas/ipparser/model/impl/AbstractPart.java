package pl.edu.sybeto.yadda.aas.ipparser.model.impl;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.edu.sybeto.yadda.aas.ipparser.model.IPart;

/**
 * Prefix tree node keyed by address labels kept as text (so forms like '*' or '1-5' survive).
 * Subclasses tell how the next label is cut off the remaining address.
 */
public abstract class AbstractPart implements IPart {

	private static final long serialVersionUID = 1L;

	private final Map<String, IPart> children = new LinkedHashMap<String, IPart>();

	private String organizationName;

	protected AbstractPart(String remaining, String organizationName) {
		merge(remaining, organizationName);
	}

	/**
	 * Returns the next label and what remains after it (empty when it was the last one).
	 */
	protected abstract String[] split(String remaining);

	protected abstract IPart newChild(String remaining, String organizationName);

	/**
	 * An empty rest makes this node the end of the address and gives it the name (overwriting an
	 * earlier one); otherwise the next label's child is created or merged into.
	 */
	@Override
	public void merge(String remaining, String organizationName) {
		if (remaining == null || remaining.length() == 0) {
			this.organizationName = organizationName;
			return;
		}
		String[] labelAndRest = split(remaining);
		IPart child = children.get(labelAndRest[0]);
		if (child == null) {
			children.put(labelAndRest[0], newChild(labelAndRest[1], organizationName));
		} else {
			child.merge(labelAndRest[1], organizationName);
		}
	}

	/** Splits at the first delimiter: "a.b.c" gives "a" and "b.c". */
	protected static String[] splitFirst(String remaining, char delimiter) {
		int idx = remaining.indexOf(delimiter);
		return idx < 0 ? new String[] { remaining, "" }
				: new String[] { remaining.substring(0, idx), remaining.substring(idx + 1) };
	}

	@Override
	public Collection<IPart> getChildrenAsCollection() {
		return children.values();
	}

	@Override
	public String getOrganizationName() {
		return organizationName;
	}

	@Override
	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}
}
