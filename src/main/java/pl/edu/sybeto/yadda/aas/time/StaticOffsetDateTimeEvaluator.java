package pl.edu.sybeto.yadda.aas.time;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;

/**
 * Simple implementation of {@link IDateTimeEvaluator} based on
 * simple, always the same for all the tokens, offset applied
 * to the token {@code NotOnOrAfter} time point.
 * 
 */
public class StaticOffsetDateTimeEvaluator implements IDateTimeEvaluator {

	public static final long DEFAULT_OFFSET_MILLIS = -10000l;
	
	/**
	 * Starts at DEFAULT_OFFSET_MILLIS unless set. A negative value moves the point
	 * before NotOnOrAfter; for example, -10000 gives ten seconds earlier.
	 */
	protected long offsetMillis = DEFAULT_OFFSET_MILLIS;
	
	@Override
	public DateTime evaluate(Assertion assertion) {
		return assertion.getConditions().getNotOnOrAfter().plus(offsetMillis);
	}

	public void setOffsetMillis(long offsetMillis) {
		this.offsetMillis = offsetMillis;
	}
}
