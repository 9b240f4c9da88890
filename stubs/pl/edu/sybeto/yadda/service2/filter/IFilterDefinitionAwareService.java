// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.filter;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.search.AddFilterDefinitionRequest;

/**
 * Service that accepts filter definitions.
 */
public interface IFilterDefinitionAwareService {

	GenericResponse addFilterDefinition(AddFilterDefinitionRequest request);
}
