package pl.edu.sybeto.yadda.aas.ipparser.model;

import java.io.Serializable;
import java.util.Collection;

/**
 * Node of an address prefix tree (IP octets or groups, domain labels). A node at which an address
 * ends carries the name of its organization.
 */
public interface IPart extends Serializable {

	/** Child nodes; empty for a leaf. */
	Collection<IPart> getChildrenAsCollection();

	String getOrganizationName();

	void setOrganizationName(String organizationName);

	/** Adds the rest of an address below this node, ending in the given organization name. */
	void merge(String remaining, String organizationName);
}
