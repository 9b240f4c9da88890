package pl.edu.sybeto.yadda.aas.time;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;

/**
 * 
 * Interface for objects evaluating {@link DateTime} time points
 * from {@link Assertion} contents.
 * 
 */
public interface IDateTimeEvaluator {

	/**
	 * Evaluates and returns a time point for the given {@link Assertion}.
	 * 
	 */
	abstract DateTime evaluate(Assertion assertion);
}
