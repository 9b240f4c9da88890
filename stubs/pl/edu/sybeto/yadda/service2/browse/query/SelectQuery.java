// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

/**
 * Selects rows of a relation.
 */
public class SelectQuery extends Query {

	private final String relationName;

	private final Selection selection;

	public SelectQuery(String relationName, Selection selection) {
		this.relationName = relationName;
		this.selection = selection;
	}

	public String getRelationName() {
		return relationName;
	}

	public Selection getSelection() {
		return selection;
	}
}
