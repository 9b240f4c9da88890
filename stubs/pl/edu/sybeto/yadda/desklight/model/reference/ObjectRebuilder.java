// Stand-in for the object rebuilder of the Desklight model (outside code): only what this library calls.
package pl.edu.sybeto.yadda.desklight.model.reference;

/**
 * Re-links the references of a model object after a remote transfer. This stand-in has none to
 * re-link, so it gives the object back as it is.
 */
public class ObjectRebuilder {

	public Object rebuildObject(Object o) {
		return o;
	}
}
