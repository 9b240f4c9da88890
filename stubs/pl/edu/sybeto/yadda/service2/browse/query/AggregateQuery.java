// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

import java.util.UUID;

/**
 * Selects rows of the aggregating view with the given UUID.
 */
public class AggregateQuery extends Query {

	private final UUID uuid;

	private final Selection selection;

	private final boolean blocking;

	public AggregateQuery(UUID uuid, Selection selection, boolean blocking) {
		this.uuid = uuid;
		this.selection = selection;
		this.blocking = blocking;
	}

	public UUID getUuid() {
		return uuid;
	}

	public Selection getSelection() {
		return selection;
	}

	public boolean isBlocking() {
		return blocking;
	}

	/**
	 * @return null: the view is named by its UUID, not by a relation
	 */
	public String getRelationName() {
		return null;
	}
}
