package org.opensaml.lite.xml.validation;

/**
 * Validates objects of one type.
 */
public interface Validator<T> {

	void validate(T object) throws ValidationException;
}
