/*
 * Resolves the ACL of a catalog object through the collection it belongs to: it reads the object's
 * metadata, takes the first tag beginning with "collection:", strips that prefix to get the
 * collection's ID, and fetches that collection's "ACL" part as a single ACL. The catalog facade
 * must be set through its setter before provideACL is called. A missing tag or a missing ACL part
 * gives null with a warning, while a missing object or any CatalogException becomes an
 * ACLProviderException.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.aas.acl.IACLObject;
import pl.edu.sybeto.yadda.service2.aas.acl.SingleACLObject;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

/**
 * Catalog ACLs provider implementation. Allows for reading ACLs of the catalog
 * elements which are children of any collection. The ACL of the collection is
 * returned.
 */
public class CatalogCollectionACLProvider implements IACLProvider<YaddaObjectID> {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    private ICatalogFacade<String> catalogFacade;
    
    @Override
    public IACLObject provideACL(YaddaObjectID source) throws ACLProviderException {
        // This call throws rather than returns null when the object itself is not in the catalog,
        // so null here only means the object has no collection tag.
        String collectionTag = findCollectionTagInCatalog(source);
        if (collectionTag != null) {
            String collExtId = getCollectionExtId(collectionTag);
            try {
                // Any CatalogException from this lookup is wrapped below, with the collection ID
                // in its message.
                CatalogObjectPart<String> part = catalogFacade.getPart(new YaddaObjectID(collExtId), "ACL", null);
                if (part != null && part.getData() != null) {
                    return new SingleACLObject(part.getData());
                } else {
                    log.warn("no ACL part found for collection: " + collExtId);
                    return null;
                }
            } catch (CatalogException e) {
                throw new ACLProviderException("exception occured when geting ACL part for collection: " + collExtId, e);
            }
        } else {
            log.warn("co ACL could be retrieved: no collection tag found for object: " + source);
            return null;
        }
    }
    
    protected String getCollectionExtId(String collectionTag) {
        // Assumes the tag starts with the prefix, which findCollectionTagInCatalog guarantees; for
        // example, "collection:abc" has its 11 prefix characters removed, giving "abc".
        return collectionTag.substring("collection:".length());
    }
    
    protected String findCollectionTagInCatalog(YaddaObjectID catalogObjId) throws ACLProviderException {
        try {
            CatalogObjectMeta catalogMeta = catalogFacade.getObjectMetadata(catalogObjId);
            if (catalogMeta != null) {
                // Only the first matching tag, in the order getTags returns them, is used; any
                // later collection tags are ignored.
                for (String currentTag : catalogMeta.getTags()) {
                    if (currentTag.startsWith("collection:")) {
                        return currentTag;
                    }
                }
                return null;
            } else {
                throw new ACLProviderException("couldn't find catalog object for id: " + catalogObjId);
            }
        } catch (CatalogException e) {
            throw new ACLProviderException("exception occured when finding catalog object for id: " + catalogObjId, e);
        }
    }

    /**
     * @param catalogFacade the catalogFacade to set
     */
    public void setCatalogFacade(ICatalogFacade<String> catalogFacade) {
        this.catalogFacade = catalogFacade;
    }
}
