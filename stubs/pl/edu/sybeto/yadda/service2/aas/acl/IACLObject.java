// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas.acl;

import java.io.Serializable;

/**
 * An access control list.
 */
public interface IACLObject extends Serializable {
}
