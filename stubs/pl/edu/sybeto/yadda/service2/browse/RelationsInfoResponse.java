// Stand-in for the service2 browse API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.browse;

import java.util.Map;

import pl.edu.sybeto.yadda.service2.GenericResponse;
import pl.edu.sybeto.yadda.service2.browse.relation.RelationInfo;

/**
 * Descriptions of relations, by relation name.
 */
public class RelationsInfoResponse extends GenericResponse {

	private final Map<String, RelationInfo> infos;

	public RelationsInfoResponse(Map<String, RelationInfo> infos) {
		this.infos = infos;
	}

	/**
	 * @return the description of the relation, or null if none was returned for it
	 */
	public RelationInfo getInfo(String relationName) {
		return infos.get(relationName);
	}
}
