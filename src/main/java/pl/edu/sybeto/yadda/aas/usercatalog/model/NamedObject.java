package pl.edu.sybeto.yadda.aas.usercatalog.model;

import java.io.Serializable;

/**
 * Security object of the user catalog, known by its name.
 */
public interface NamedObject extends Serializable {

	String getName();
}
