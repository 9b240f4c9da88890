package org.opensaml.lite.xacml.ctx;

import java.io.Serializable;
import java.util.List;

/**
 * XACML context request.
 */
public interface RequestType extends Serializable {

	/**
	 * @return live list of subjects
	 */
	List<SubjectType> getSubjects();

	/**
	 * @return live list of resources
	 */
	List<ResourceType> getResources();

	void setAction(ActionType action);

	void setEnvironment(EnvironmentType environment);
}
