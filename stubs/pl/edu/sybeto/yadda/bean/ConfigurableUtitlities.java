// Stand-in for the bean life-cycle helpers of YADDA (outside code): only what this library calls.
package pl.edu.sybeto.yadda.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the life-cycle calls on those of the given beans that are Configurable.
 */
public class ConfigurableUtitlities {

	public static Problem[] arePrepared(Object[] beans) {
		List<Problem> problems = new ArrayList<Problem>();
		for (Object bean : beans) {
			Problem[] found = bean instanceof Configurable ? ((Configurable) bean).isPrepared() : null;
			if (found != null) {
				problems.addAll(Arrays.asList(found));
			}
		}
		return problems.toArray(new Problem[problems.size()]);
	}

	public static void prepare(Object[] beans) throws Exception {
		for (Object bean : beans) {
			if (bean instanceof Configurable) {
				((Configurable) bean).prepare();
			}
		}
	}

	public static void destroy(Object[] beans) throws Exception {
		for (Object bean : beans) {
			if (bean instanceof Configurable) {
				((Configurable) bean).destroy();
			}
		}
	}
}
