// Stand-in for the catalog ancestor of the YADDA client model (outside code): only what this library calls.
package pl.edu.sybeto.yadda.client.model;

import java.io.Serializable;

/**
 * One ancestor of a catalog element: its id and the id of its hierarchy level. Read by XStream.
 */
public class Ancestor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String extid;

	private String levelExtid;

	public String getExtid() {
		return extid;
	}

	public String getLevelExtid() {
		return levelExtid;
	}
}
