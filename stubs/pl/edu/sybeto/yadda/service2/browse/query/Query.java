// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse.query;

import java.io.Serializable;

/**
 * Base of browser queries.
 */
public abstract class Query implements Serializable {

	/**
	 * @return a query counting all rows of the relation
	 */
	public static CountQuery count(String relationName) {
		return new CountQuery(relationName, null);
	}
}
