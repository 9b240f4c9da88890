/*
 * Combines the ACLs that several providers return for the same source under one combining
 * algorithm. Providers are asked in list order, and null results are dropped. A single result is
 * returned unwrapped, and no results give null with a warning. The provider list and the algorithm
 * both come from setters, and the list must be set before provideACL is called.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.service2.aas.acl.IACLObject;
import pl.edu.sybeto.yadda.service2.aas.acl.MultipleACLObject;

/**
 * Provider based on multiple ACL providers. ACLs resolved using multiple providers are combined using specified aglorithm.
 * 
 */

public class ComplexACLProvider<Source> implements IACLProvider<Source> {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    private URI combAlgorithm;
    
    private List<IACLProvider<Source>> aclProviders;
    
    @Override
    public IACLObject provideACL(Source source) throws ACLProviderException {
        List<IACLObject> acls = new ArrayList<IACLObject>(aclProviders.size());
        for (IACLProvider<Source> currentACLProv : aclProviders) {
            // An exception from any provider propagates at once, so later providers are not asked
            // and the results already collected are lost.
            IACLObject currentResult = currentACLProv.provideACL(source);
            if (currentResult != null) {
                acls.add(currentResult);
            }
        }
        if (acls.size() > 0) {
            if (acls.size() == 1) {
                // single sub-PDP so just return
                return acls.get(0);
            } else {
                // For example, three providers where the second returns null give a two-element
                // MultipleACLObject holding the first and third results, in that order.
                return new MultipleACLObject(combAlgorithm, acls.toArray(new IACLObject[acls.size()]));
            }
        } else {
            log.warn("no ACLs retrieved using multiple acl providers");
            return null;
        }
    }

    /**
     * @param aclProviders the aclProviders to set
     */
    public void setAclProviders(List<IACLProvider<Source>> aclProviders) {
        this.aclProviders = aclProviders;
    }

    /**
     * @param combAlgorithm the combAlgorithm to set
     */
    public void setCombAlgorithm(URI combAlgorithm) {
        this.combAlgorithm = combAlgorithm;
    }

}
