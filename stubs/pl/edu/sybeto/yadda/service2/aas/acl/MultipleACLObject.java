// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas.acl;

import java.net.URI;

/**
 * Ordered access control lists joined by a combining algorithm.
 */
public class MultipleACLObject implements IACLObject {

	private final URI combiningAlgorithm;
	private final IACLObject[] acls;

	public MultipleACLObject(URI combiningAlgorithm, IACLObject[] acls) {
		this.combiningAlgorithm = combiningAlgorithm;
		this.acls = acls;
	}
}
