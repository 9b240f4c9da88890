/*
 * Prefix tree node for IPv4 addresses that cuts each octet from the front at the first dot.
 * Merging "1.2.3" adds the chain "1", "2", "3", and the last node gets the organization name.
 */
package pl.edu.sybeto.yadda.aas.ipparser.model.impl;

import pl.edu.sybeto.yadda.aas.ipparser.model.IIPv4Part;
import pl.edu.sybeto.yadda.aas.ipparser.model.IPart;

/**
 * IPv4 tree node; children are keyed by the next octet.
 */
public class IPv4Part extends AbstractPart implements IIPv4Part {

	private static final long serialVersionUID = 1L;

	public IPv4Part(String remainingOctets, String organizationName) {
		super(remainingOctets, organizationName);
	}

	@Override
	protected String[] split(String remaining) {
		return splitFirst(remaining, '.');
	}

	@Override
	protected IPart newChild(String remaining, String organizationName) {
		return new IPv4Part(remaining, organizationName);
	}
}
