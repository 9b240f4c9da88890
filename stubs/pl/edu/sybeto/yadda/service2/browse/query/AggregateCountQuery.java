// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

import java.util.UUID;

/**
 * Counts the rows of an aggregating view that meet a condition (null: all rows).
 */
public class AggregateCountQuery extends Query {

	private final UUID uuid;

	private final Condition condition;

	public AggregateCountQuery(UUID uuid, Condition condition) {
		this.uuid = uuid;
		this.condition = condition;
	}

	public UUID getUuid() {
		return uuid;
	}

	public Condition getCondition() {
		return condition;
	}
}
