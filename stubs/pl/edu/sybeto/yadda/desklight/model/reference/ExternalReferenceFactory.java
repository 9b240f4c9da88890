// Stand-in for the external reference factory of the Desklight model (outside code): only what this library calls.
package pl.edu.sybeto.yadda.desklight.model.reference;

/**
 * Makes references to objects kept outside the model; this library only hands it on.
 */
public interface ExternalReferenceFactory {
}
