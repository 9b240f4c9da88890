package pl.edu.sybeto.yadda.aas.proxy.criterion.tags;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helpers for security criteria made of archive tags.
 */
public final class TagsCriterionCreatorHelper {

	/**
	 * Prefix of the tags that carry licenses.
	 */
	public static final String SECURITY_TAG_PREFIX = "license:";

	private TagsCriterionCreatorHelper() {
	}

	/**
	 * @return union of both, null when both are null (nothing allowed)
	 */
	public static String[] merge(String[] tags1, String[] tags2) {
		if (tags1 == null) {
			return tags2;
		}
		if (tags2 == null) {
			return tags1;
		}
		Set<String> union = new LinkedHashSet<String>(Arrays.asList(tags1));
		union.addAll(Arrays.asList(tags2));
		return union.toArray(new String[union.size()]);
	}

	/**
	 * @return a new mutable set of the tags without the security ones
	 */
	public static Set<String> removeSecurityTags(Collection<String> tags) {
		Set<String> result = new HashSet<String>();
		if (tags != null) {
			for (String tag : tags) {
				if (tag == null || !tag.startsWith(SECURITY_TAG_PREFIX)) {
					result.add(tag);
				}
			}
		}
		return result;
	}
}
