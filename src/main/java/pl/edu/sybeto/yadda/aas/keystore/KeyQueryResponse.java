package pl.edu.sybeto.yadda.aas.keystore;

import java.io.Serializable;

/**
 * Credential found by a key query, null when none was found.
 */
public class KeyQueryResponse<C> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final C credential;

	public KeyQueryResponse() {
		this(null);
	}

	public KeyQueryResponse(C credential) {
		this.credential = credential;
	}

	public C getCredential() {
		return credential;
	}
}
