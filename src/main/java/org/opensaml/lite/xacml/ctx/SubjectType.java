package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;
import java.util.List;

/**
 * XACML context subject.
 */
public interface SubjectType extends Serializable {

	void setSubjectCategory(String subjectCategory);

	/**
	 * @return live list of attributes
	 */
	List<AttributeType> getAttributes();
}
