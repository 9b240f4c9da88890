package pl.edu.sybeto.yadda.aas.time;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.Attribute;
import org.opensaml.lite.saml2.core.AttributeStatement;

/**
 * 
 * An implementation of {@link IDateTimeEvaluator} which returns time point
 * N percent (which is configurable) of the time-frame before the given
 * assertion expires.
 * 
 */
public class PreemptiveRefreshTimePointEvaluator implements IDateTimeEvaluator {

	public static final int DEFAULT_PERCENT_OF_TIME_FRAME_BEFORE_EXPIRATION = 10;
	
	protected int percentOfTimeFrameBeforeExpiration = DEFAULT_PERCENT_OF_TIME_FRAME_BEFORE_EXPIRATION;
	protected String timeFrameAttributeName = "yadda:security:time-frame";
	
	@Override
	public DateTime evaluate(Assertion assertion) {
		// Example: NotOnOrAfter at 12:00:00, a time frame of 3,600,000 ms and 10 percent give
		// 360,000 ms, so the result is 11:54:00. Multiplying before dividing keeps precision, and
		// the division by 100 truncates.
		return assertion.getConditions().getNotOnOrAfter().minus(getTimeFrame(assertion)*percentOfTimeFrameBeforeExpiration/100L);
	}

	/**
	 * Gets the time-frame from the given assertion. Gets the time-frame from available
	 * attribute in the assertion and - if it's not specified - uses the whole validness
	 * period of the coupon instead.
	 * 
	 * 
	 * @param assertion to get time frame from
	 * @return the time-frame to use for refresher calculations
	 */
	protected Long getTimeFrame(Assertion assertion) {
		Long attrTimeFrame = getTimeFrameFromAttribute(assertion);
		if (attrTimeFrame != null) return attrTimeFrame;
		// Without the attribute, the whole validity window is the time frame, so both NotBefore
		// and NotOnOrAfter must be present.
		return assertion.getConditions().getNotOnOrAfter().getMillis() - 
				assertion.getConditions().getNotBefore().getMillis();
	}
	
	/**
	 * When the time-frame attribute has been specified it returns its value. Returns null if it
	 * hasn't been defined in the assertion.
	 * 
	 * 
	 * @param assertion
	 * @return the time-frame from the attribute or null
	 */
	protected Long getTimeFrameFromAttribute(Assertion assertion) {
		if (assertion.getAttributeStatement() != null) {
			for (AttributeStatement attrStatement : assertion.getAttributeStatement()) {
				if (attrStatement.getAttributes() != null) {
					for (Attribute attr : attrStatement.getAttributes()) {
						if (timeFrameAttributeName.equals(attr.getName())) {
							// Only the first value of the first matching attribute counts. An
							// attribute with no values, or a value that is neither a Long nor a
							// numeric String, throws.
							Serializable timeFrameValue = attr.getAttributeValues().iterator().next();
							if (timeFrameValue instanceof Long) {
								return (Long) timeFrameValue;
							} else {
								return Long.valueOf((String)timeFrameValue);
							}
						}
					}
				}
			}
		}
		return null;
	}

	
	public void setPercentOfTimeFrameBeforeExpiration(
			int percentOfTimeFrameBeforeExpiration) {
		this.percentOfTimeFrameBeforeExpiration = percentOfTimeFrameBeforeExpiration;
	}


	public void setTimeFrameAttributeName(String timeFrameAttributeName) {
		this.timeFrameAttributeName = timeFrameAttributeName;
	}
}
