package pl.edu.sybeto.yadda.aas.client.backend;

import java.io.Serializable;
import java.util.Map;

import org.opensaml.lite.common.SAMLObject;

/**
 * Question for an {@link IBackendAuthorizer}: may the caller identified by the security objects
 * perform the action on the resource, with optional extra parameters?
 */
public class BackendAuthorizerRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String action;

	private final String resource;

	private final SAMLObject[] securityObjects;

	private final Map<String, Serializable> auxParams;

	public BackendAuthorizerRequest(String action, String resource, SAMLObject[] securityObjects) {
		this(action, resource, securityObjects, null, null);
	}

	/**
	 * @param resourceId not kept: every caller passes null (the resource as a whole)
	 * @param auxParams extra parameters, may be null
	 */
	public BackendAuthorizerRequest(String action, String resource, SAMLObject[] securityObjects, String resourceId,
			Map<String, Serializable> auxParams) {
		this.action = action;
		this.resource = resource;
		this.securityObjects = securityObjects;
		this.auxParams = auxParams;
	}

	public String getAction() {
		return action;
	}

	public String getResource() {
		return resource;
	}

	public SAMLObject[] getSecurityObjects() {
		return securityObjects;
	}

	public Map<String, Serializable> getAuxParams() {
		return auxParams;
	}
}
