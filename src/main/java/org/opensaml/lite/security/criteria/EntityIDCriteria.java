/*
 * Immutable criterion carrying the entity id a credential should have.
 */
package org.opensaml.lite.security.criteria;

/**
 * Criterion: the credential's entity id.
 */
public class EntityIDCriteria {

	private final String entityID;

	public EntityIDCriteria(String entityID) {
		this.entityID = entityID;
	}

	public String getEntityID() {
		return entityID;
	}
}
