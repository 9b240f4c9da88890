/*
 * A RefresherException that can also carry the earliest time a refresh is allowed. Only the
 * (message, DateTime) constructor or the setter fills that time, so any other constructor leaves
 * getNotAllowedBefore returning null.
 */
package pl.edu.sybeto.yadda.aas.refresher;

import org.joda.time.DateTime;

public class PreemptiveRefresherException extends RefresherException {

	private static final long serialVersionUID = 8979067146134226323L;
	
	/**
	 * Subclasses can read this field directly, and the setter can still change it after
	 * construction.
	 */
	protected DateTime notAllowedBefore;

	public PreemptiveRefresherException() {
		super();
	}

	public PreemptiveRefresherException(String message) {
		super(message);
	}
	
	public PreemptiveRefresherException(String message, DateTime notAllowedBefore) {
		super(message);
		this.notAllowedBefore = notAllowedBefore;
	}

	public PreemptiveRefresherException(Throwable cause) {
		super(cause);
	}

	public PreemptiveRefresherException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * 
	 * @return time before which the coupon mustn't be refreshed
	 */
	public DateTime getNotAllowedBefore() {
		return notAllowedBefore;
	}

	public void setNotAllowedBefore(DateTime notAllowedBefore) {
		this.notAllowedBefore = notAllowedBefore;
	}
}
