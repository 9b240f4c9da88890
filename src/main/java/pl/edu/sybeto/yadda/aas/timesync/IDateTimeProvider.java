package pl.edu.sybeto.yadda.aas.timesync;

import org.joda.time.DateTime;

/**
 * Source of the current time.
 */
public interface IDateTimeProvider {

	DateTime getCurrentDateTime();
}
