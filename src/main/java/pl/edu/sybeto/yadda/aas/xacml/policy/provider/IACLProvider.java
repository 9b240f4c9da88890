package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

import pl.edu.sybeto.yadda.service2.aas.acl.IACLObject;

/**
 * Generic interface allowing for resolving an ACL for given identifier.
 *
 * @param <Source> the type of the ID for which ACLs should be resolved
 */
public interface IACLProvider<Source> {
    
    /**
     * 
     * @param source ID of the objects for which ACL should be returned
     * @return ACL for the source ID provided
     * 
     * @throws ACLProviderException when there is a problem to retrieve ACL for given ID
     */
    IACLObject provideACL(Source source) throws ACLProviderException;

}
