// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.catalog;

/**
 * Failure of a catalog call.
 */
public class CatalogException extends Exception {

	public CatalogException(String message) {
		super(message);
	}
}
