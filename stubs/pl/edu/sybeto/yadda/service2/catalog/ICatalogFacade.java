// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.catalog;

import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;

/**
 * Catalog of objects and their parts.
 */
public interface ICatalogFacade<T> {

	/** Returns the part of the given type, or null if the object has none. */
	CatalogObjectPart<T> getPart(YaddaObjectID id, String partType, String version) throws CatalogException;

	/** Returns the object's metadata, or null for an unknown object. */
	CatalogObjectMeta getObjectMetadata(YaddaObjectID id) throws CatalogException;
}
