/*
 * Immutable request for IUserEditorService.deleteObject: the object's name together with its
 * NamedObject subclass, such as User.class or Group.class, picks the object to remove.
 */
package pl.edu.sybeto.yadda.aas.usercatalog.service;

import pl.edu.sybeto.yadda.aas.usercatalog.model.NamedObject;
import pl.edu.sybeto.yadda.service2.GenericRequest;

/**
 * Deletes the security object of the given name and type.
 */
public class DeleteSecurityObjectRequest extends GenericRequest {

	private final String name;

	private final Class<? extends NamedObject> type;

	public DeleteSecurityObjectRequest(String name, Class<? extends NamedObject> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public Class<? extends NamedObject> getType() {
		return type;
	}
}
