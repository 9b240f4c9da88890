// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.relation;

import java.io.Serializable;

/**
 * Named view aggregating a relation.
 */
public class AggregatingView implements Serializable {

	private final String name;

	private final RelationInfo relationInfo;

	public AggregatingView(String name, RelationInfo relationInfo) {
		this.name = name;
		this.relationInfo = relationInfo;
	}

	public String getName() {
		return name;
	}

	public RelationInfo getRelationInfo() {
		return relationInfo;
	}
}
