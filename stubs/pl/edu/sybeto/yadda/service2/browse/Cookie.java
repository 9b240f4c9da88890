// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import java.io.Serializable;

/**
 * Opaque paging token: hand it back in a {@link FetchRequest} to get the next page.
 */
public interface Cookie extends Serializable {
}
