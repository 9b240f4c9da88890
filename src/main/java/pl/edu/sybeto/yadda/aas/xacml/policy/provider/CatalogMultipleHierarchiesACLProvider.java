/*
 * Builds an ACL for a catalog object from the ACLs of its ancestors, which it reads as XML from
 * the object's "ELEMENT_ANCESTORS_V3" part. For each hierarchy kept by getHierarchies, it fetches
 * the "ACL" part of every ancestor in that hierarchy and skips ancestors that have none. The ACLs
 * of one hierarchy are combined under the hierarchy algorithm, and the per-hierarchy results are
 * then combined under the multiple-hierarchies algorithm; at either level a single ACL is used on
 * its own, without a MultipleACLObject wrapper. The catalog facade and both algorithm URIs are set
 * through setters before use, and null is returned when there are no ancestors or no ACLs.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.client.model.Ancestor;
import pl.edu.sybeto.yadda.client.model.Ancestors;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.aas.acl.IACLObject;
import pl.edu.sybeto.yadda.service2.aas.acl.MultipleACLObject;
import pl.edu.sybeto.yadda.service2.aas.acl.SingleACLObject;
import pl.edu.sybeto.yadda.service2.catalog.CatalogException;
import pl.edu.sybeto.yadda.service2.catalog.ICatalogFacade;

/**
 * Class is capable of returning ACLs for hierarchy of the catalog element (category ancestors).
 * The hierarchy ACLs are combined using specified combining algorithm and
 * if there are many hierarchies available the ACLs are also combined using specified combining algorithm.
 * 
 */

public class CatalogMultipleHierarchiesACLProvider implements IACLProvider<YaddaObjectID> {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    private URI hierarchyEvaluatableCombiningAlgorithm;
    
    private URI multipleHierarchiesEvaluatableCombiningAlgorithm;
    
    private Collection<String> supportedHierarchies;
    
    private ICatalogFacade<String> catalogFacade;
    
    /**
     * Built once per instance and reused by every provideACL call.
     */
    private XStream ancestorsSerializer = createAncestorsSerializer();
    
    private static XStream createAncestorsSerializer() {
        XStream xstream = new XStream();
        // NONE clears every permission first, so only the types allowed by the following lines can
        // be read from the ancestors XML; any other type makes fromXML throw.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypes(new Class[] { String.class, Ancestors.class, Ancestor.class });
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypesByWildcard(new String[] { "pl.edu.sybeto.yadda.client.model.**" });
        return xstream;
    }
    
    @Override
    public IACLObject provideACL(YaddaObjectID source) throws ACLProviderException {
        try {
            CatalogObjectPart<String> ancestorsPart = catalogFacade.getPart(source, "ELEMENT_ANCESTORS_V3", null);
            if (ancestorsPart != null && ancestorsPart.getData() != null) {
                // XStream errors, and a ClassCastException if the root element is not an
                // Ancestors, are runtime exceptions, so the CatalogException handler below does
                // not catch them.
                Ancestors ancestors = (Ancestors) ancestorsSerializer.fromXML(ancestorsPart.getData());

                List<IACLObject> aclObjects = new ArrayList<IACLObject>();
                for (String currentHierarchy : getHierarchies(ancestors)) {
                    List<Ancestor> currentHierAncestors = ancestors.getAncestorsOfHierarchy(currentHierarchy);
                    List<IACLObject> currentHierACLObjects = new ArrayList<IACLObject>();
                    for (Ancestor currentAncestor : currentHierAncestors) {
                        // Makes one catalog lookup per ancestor, in the order
                        // getAncestorsOfHierarchy returns them, and the combined ACL keeps that
                        // order.
                        CatalogObjectPart<String> aclPart = catalogFacade.getPart(new YaddaObjectID(currentAncestor.getExtid()), "ACL", null);
                        if (aclPart != null && aclPart.getData() != null) {
                            if (log.isDebugEnabled()) {
                                log.debug("found ACL part for ancestor: " + currentAncestor.getExtid() + " of level: " + currentAncestor.getLevelExtid() + ", ACL content: " + aclPart.getData());
                            }
                            currentHierACLObjects.add(new SingleACLObject(aclPart.getData()));
                        } else {
                            if (log.isDebugEnabled()) {
                                log.debug("no ACL part for ancestor: " + currentAncestor.getExtid() + " of level: " + currentAncestor.getLevelExtid() + ", checking next level if available...");
                            }
                        }
                    }

                    // A hierarchy in which no ancestor has an ACL adds nothing to aclObjects.
                    if (currentHierACLObjects.size() > 0) {
                        if (currentHierACLObjects.size() == 1) {
                            // omit sub-pdp if single ACL available
                            aclObjects.add(currentHierACLObjects.get(0));
                        } else {
                            aclObjects.add(new MultipleACLObject(hierarchyEvaluatableCombiningAlgorithm, currentHierACLObjects.toArray(new IACLObject[currentHierACLObjects.size()])));
                        }
                    }
                }
                
                // For example, hierarchy A with ACLs a1 and a2 and hierarchy B with b1 give
                // [Multiple(hierarchy algorithm, a1, a2), b1], which is wrapped again under the
                // multiple-hierarchies algorithm; with only B, b1 is returned on its own.
                if (aclObjects.size() > 0) {
                    if (aclObjects.size() == 1) {
                        // omit sub-pdp
                        return aclObjects.get(0);
                    } else {
                        return new MultipleACLObject(multipleHierarchiesEvaluatableCombiningAlgorithm, aclObjects.toArray(new IACLObject[aclObjects.size()]));
                    }
                } else {
                    log.debug("no ACLs in hierarchies found for object: " + source);
                }
            } else {
                log.warn("no ancestors found for catalog element: " + source);
            }
        } catch (CatalogException e) {
            // Any CatalogException, whether from reading the ancestors or from any ACL lookup,
            // stops processing and discards the ACLs already collected.
            throw new ACLProviderException("exception occured when processing hierarchy for catalog object: " + source, e);
        }
        // Reached when no ancestors part exists or when no hierarchy produced an ACL.
        return null;
    }
    
    protected Collection<String> getHierarchies(Ancestors ancestors) {
        if (supportedHierarchies != null && supportedHierarchies.size() > 0) {
            // Filtered names go into a HashSet, so duplicates collapse, and the hierarchy order,
            // and with it the order of the combined ACLs, follows hash iteration rather than the
            // ancestors order.
            Set<String> result = new HashSet<String>();
            // Names listed in supportedHierarchies but absent from the ancestors are not added.
            for (String currentAncestorHier : ancestors.getHierarchies()) {
                if (supportedHierarchies.contains(currentAncestorHier)) {
                    result.add(currentAncestorHier);
                }
            }
            return result;
        } else {
            // no restriction of hierarchy names
            return ancestors.getHierarchies();
        }
    }

    /**
     * @param multipleHierarchiesEvaluatableCombiningAlgorithm the
     *            multipleHierarchiesEvaluatableCombiningAlgorithm to set
     */
    public void setMultipleHierarchiesEvaluatableCombiningAlgorithm(String multipleHierarchiesEvaluatableCombiningAlgorithm) {
        // URI.create throws IllegalArgumentException for a string that is not a valid URI, so a
        // bad configuration value fails when it is set.
        this.multipleHierarchiesEvaluatableCombiningAlgorithm = URI.create(multipleHierarchiesEvaluatableCombiningAlgorithm);
    }

    /**
     * @param hierarchyEvaluatableCombiningAlgorithm the
     *            hierarchyEvaluatableCombiningAlgorithm to set
     */
    public void setHierarchyEvaluatableCombiningAlgorithm(String hierarchyEvaluatableCombiningAlgorithm) {
        // Parsed the same way as the multiple-hierarchies algorithm; this one is used when a
        // single hierarchy yields several ACLs.
        this.hierarchyEvaluatableCombiningAlgorithm = URI.create(hierarchyEvaluatableCombiningAlgorithm);
    }

    /**
     * @param supportedHierarchies the supportedHierarchies to set
     */
    public void setSupportedHierarchies(Collection<String> supportedHierarchies) {
        this.supportedHierarchies = supportedHierarchies;
    }

    /**
     * @param catalogFacade the catalogFacade to set
     */
    public void setCatalogFacade(ICatalogFacade<String> catalogFacade) {
        this.catalogFacade = catalogFacade;
    }
}
