package pl.edu.sybeto.yadda.elsevier.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.opensaml.lite.xacml.ctx.AttributeType;
import org.opensaml.lite.xacml.ctx.AttributeValueType;
import org.opensaml.lite.xacml.policy.ObligationType;

/**
 * Utils for Elsevier licence obligations and title group names.
 */
public abstract class ElsevierUtils {

	private static final String TITLEGROUP_MARKER = "titlegroup:";

	/**
	 * Reads the title group ids granted by an Elsevier licence obligation: the values of its
	 * attribute assignments, without any "...titlegroup:" prefix.
	 * 
	 * @return the ids, empty for a null obligation
	 */
	public static Collection<String> extractTitleGroups(ObligationType obligation) {
		List<String> result = new ArrayList<String>();
		if (obligation != null) {
			for (AttributeType attribute : obligation.getAttributeAssignments()) {
				for (AttributeValueType value : attribute.getAttributeValues()) {
					String v = value.getValue();
					if (v != null) {
						int i = v.lastIndexOf(TITLEGROUP_MARKER);
						result.add(i < 0 ? v : v.substring(i + TITLEGROUP_MARKER.length()));
					}
				}
			}
		}
		return result;
	}

	/**
	 * @return a new modifiable list of the names in natural order, without duplicates
	 */
	public static Collection<String> sortTitleGroupNames(Collection<String> names) {
		return new ArrayList<String>(new TreeSet<String>(names));
	}
}
