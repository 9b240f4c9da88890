// Stand-in for the bean problem report of YADDA (outside code): only what this library calls.
package pl.edu.sybeto.yadda.bean;

import java.io.Serializable;

/**
 * Something that keeps a bean from working.
 */
public class Problem implements Serializable {

	private static final long serialVersionUID = 1L;
}
