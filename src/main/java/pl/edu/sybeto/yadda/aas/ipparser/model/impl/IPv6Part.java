package pl.edu.sybeto.yadda.aas.ipparser.model.impl;

import pl.edu.sybeto.yadda.aas.ipparser.model.IIPv6Part;
import pl.edu.sybeto.yadda.aas.ipparser.model.IPart;

/**
 * IPv6 tree node; children are keyed by the next group. Only the network part (/64: the group
 * above this branch and three more) is kept, the interface groups are dropped.
 */
public class IPv6Part extends AbstractPart implements IIPv6Part {

	private static final long serialVersionUID = 1L;

	private static final int NETWORK_GROUPS = 3;

	public IPv6Part(String remainingGroups, String organizationName) {
		super(remainingGroups, organizationName);
	}

	@Override
	public void merge(String remaining, String organizationName) {
		super.merge(remaining != null ? networkPart(remaining) : null, organizationName);
	}

	/** Keeps at most the first three groups, e.g. "db8:1:2:3:4" gives "db8:1:2". */
	private static String networkPart(String groups) {
		int idx = -1;
		for (int i = 0; i < NETWORK_GROUPS; i++) {
			idx = groups.indexOf(':', idx + 1);
			if (idx < 0) {
				return groups;
			}
		}
		return groups.substring(0, idx);
	}

	@Override
	protected String[] split(String remaining) {
		return splitFirst(remaining, ':');
	}

	@Override
	protected IPart newChild(String remaining, String organizationName) {
		return new IPv6Part(remaining, organizationName);
	}
}
