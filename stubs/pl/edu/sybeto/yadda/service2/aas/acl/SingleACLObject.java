// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.aas.acl;

/**
 * One access control list, as text.
 */
public class SingleACLObject implements IACLObject {

	private final String acl;

	public SingleACLObject(String acl) {
		this.acl = acl;
	}
}
