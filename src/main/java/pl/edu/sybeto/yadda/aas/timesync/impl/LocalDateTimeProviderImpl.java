/*
 * Supplies the current system time in a configured zone. Call setTimeZone and then init before
 * getCurrentDateTime, because each call converts through the TimeZone that init resolves.
 */
package pl.edu.sybeto.yadda.aas.timesync.impl;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

public class LocalDateTimeProviderImpl implements IDateTimeProvider {

	private String timeZone;
	
	private TimeZone timeZoneObj;	
	
	public void init() {
		// TimeZone.getTimeZone returns GMT for an unrecognised ID instead of failing.
		timeZoneObj = TimeZone.getTimeZone(timeZone);
	}
	
	/**
	 * Gets current system time (with time zone).
	 */
	@Override
	public DateTime getCurrentDateTime() {
		return new DateTime( DateTimeZone.forTimeZone(timeZoneObj) );
	}
	
	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
