// Stand-in for the ceon search model (outside code): only what this library calls.
package pl.edu.sybeto.ceon.search.model.query;

/**
 * How a clause joins the others.
 */
public enum SearchOperator {
	AND, OR
}
