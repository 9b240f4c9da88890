// Stand-in for the life-cycle event of YADDA beans (outside code): only what this library calls.
package pl.edu.sybeto.yadda.bean;

import java.io.Serializable;

/**
 * A life-cycle step of a container.
 */
public class LifeCycleEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum EVENT_TYPE {
		CONFIGURE
	}

	private final EVENT_TYPE type;

	public LifeCycleEvent(EVENT_TYPE type) {
		this.type = type;
	}

	public EVENT_TYPE getType() {
		return type;
	}
}
