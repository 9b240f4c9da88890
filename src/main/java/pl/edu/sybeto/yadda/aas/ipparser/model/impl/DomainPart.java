package pl.edu.sybeto.yadda.aas.ipparser.model.impl;

import pl.edu.sybeto.yadda.aas.ipparser.model.IDomainPart;
import pl.edu.sybeto.yadda.aas.ipparser.model.IPart;

/**
 * Domain tree node; children are keyed by the next label from the right, so "a.b" gives child "b"
 * with child "a".
 */
public class DomainPart extends AbstractPart implements IDomainPart {

	private static final long serialVersionUID = 1L;

	public DomainPart(String remainingDomain, String organizationName) {
		super(remainingDomain, organizationName);
	}

	@Override
	protected String[] split(String remaining) {
		int idx = remaining.lastIndexOf('.');
		return idx < 0 ? new String[] { remaining, "" }
				: new String[] { remaining.substring(idx + 1), remaining.substring(0, idx) };
	}

	@Override
	protected IPart newChild(String remaining, String organizationName) {
		return new DomainPart(remaining, organizationName);
	}
}
