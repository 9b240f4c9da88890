// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.audit;

import java.io.Serializable;
import java.util.Date;

/**
 * An audited event.
 */
public class Event implements Serializable {

	private Date timestamp;

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
