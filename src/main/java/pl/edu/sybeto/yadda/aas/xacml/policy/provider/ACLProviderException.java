/*
 * Checked exception the ACL providers throw when an ACL cannot be looked up; the catalog-backed
 * providers either wrap a CatalogException as its cause or give only a message.
 */
package pl.edu.sybeto.yadda.aas.xacml.policy.provider;

public class ACLProviderException extends Exception {

    private static final long serialVersionUID = 2853312444181564417L;

    public ACLProviderException() {

    }

    public ACLProviderException(String message) {
        super(message);
    }

    public ACLProviderException(Throwable cause) {
        super(cause);
    }

    public ACLProviderException(String message, Throwable cause) {
        super(message, cause);
    }

}
