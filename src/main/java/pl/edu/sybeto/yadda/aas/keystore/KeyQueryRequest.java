package pl.edu.sybeto.yadda.aas.keystore;

import java.io.Serializable;

/**
 * Asks a key store for the credential of an alias.
 */
public class KeyQueryRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String alias;

	public KeyQueryRequest(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}
}
