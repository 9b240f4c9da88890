/*
 * Tests two evaluators that pick a refresh point before an assertion's NotOnOrAfter. Every fixture
 * from assertion() is valid from one hour before END to END, and it may carry a time-frame
 * attribute.
 */
package pl.edu.sybeto.yadda.aas.time;

import static org.junit.Assert.*;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.junit.Test;
import org.opensaml.lite.saml2.core.Assertion;
import org.opensaml.lite.saml2.core.Attribute;
import org.opensaml.lite.saml2.core.AttributeStatement;
import org.opensaml.lite.saml2.core.impl.AssertionImpl;
import org.opensaml.lite.saml2.core.impl.ConditionsImpl;

public class RefreshTimePointEvaluatorsTest {

	private static final DateTime END = new DateTime(2020, 1, 1, 12, 0, 0, 0);

	@Test
	public void preemptiveTakesPercentOfTimeFrameAttributeOrValidityWindow() {
		PreemptiveRefreshTimePointEvaluator evaluator = new PreemptiveRefreshTimePointEvaluator();
		// With no attribute, the 60-minute window gives 6 minutes, so the default share is 10
		// percent.
		assertEquals(END.minusMinutes(6), evaluator.evaluate(assertion(null)));
		// A string attribute of 600000 ms is 10 minutes, and 10 percent of that is 1 minute.
		assertEquals(END.minusMinutes(1), evaluator.evaluate(assertion("600000")));
		evaluator.setPercentOfTimeFrameBeforeExpiration(50);
		// At 50 percent, a Long of 600000 ms gives 5 minutes, so numeric values are read as well
		// as strings.
		assertEquals(END.minusMinutes(5), evaluator.evaluate(assertion(600000L)));
	}

	@Test
	public void staticOffsetShiftsNotOnOrAfter() {
		StaticOffsetDateTimeEvaluator evaluator = new StaticOffsetDateTimeEvaluator();
		evaluator.setOffsetMillis(StaticOffsetDateTimeEvaluator.DEFAULT_OFFSET_MILLIS);
		// The default offset places the refresh point 10 seconds before END.
		assertEquals(END.minusSeconds(10), evaluator.evaluate(assertion(null)));
	}

	private static Assertion assertion(Serializable timeFrame) {
		Assertion assertion = new AssertionImpl();
		assertion.setConditions(new ConditionsImpl());
		assertion.getConditions().setNotBefore(END.minusHours(1));
		assertion.getConditions().setNotOnOrAfter(END);
		AttributeStatement statement = new AttributeStatement();
		// A leading unrelated attribute checks that the time-frame is found by name, not by
		// position.
		statement.getAttributes().add(new Attribute("other"));
		if (timeFrame != null) {
			Attribute attribute = new Attribute("yadda:security:time-frame");
			attribute.getAttributeValues().add(timeFrame);
			statement.getAttributes().add(attribute);
		}
		assertion.getAttributeStatement().add(statement);
		return assertion;
	}
}
