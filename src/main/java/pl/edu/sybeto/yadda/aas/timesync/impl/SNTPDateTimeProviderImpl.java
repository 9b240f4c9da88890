package pl.edu.sybeto.yadda.aas.timesync.impl;

import java.io.IOException;
import java.net.SocketException;
import java.util.TimeZone;

import net.sourceforge.atomicdate.Client;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

/**
 * This implementation calculates diff between local time (obtained by calling System.currentTimeMillis())
 * and remote time (obtained by querying remote time server via SNTP protocol).
 * The result is simply added to the current local time.
 */
public class SNTPDateTimeProviderImpl implements IDateTimeProvider {

	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	private String timeZone;
	
	private TimeZone timeZoneObj;

	/**
	 * Volatile, so a resync is seen by threads calling getCurrentDateTime, and the long is written
	 * atomically.
	 */
	private volatile long offset;
	private String timeServerHost;
	private Integer timeServerPort;
	
	private int syncRetriesCount;	

	/**
	 * Calculates current offset between local system clock and remote SNTP server.
	 * The default SNTP port is used when no port was configured.
	 * 
	 * @throws IOException
	 * @throws SocketException
	 */
	public void init() throws SocketException, IOException {
		timeZoneObj = TimeZone.getTimeZone(timeZone);
		if (timeServerPort==null) {
			// 123 is the standard SNTP port.
			timeServerPort = 123;
		}
		// If every attempt fails, the last IOException propagates out of init.
		syncTime();
	}
	
	/**
	 * Gets time corrected by diff returned from remote SNTP server (calculated
	 * during time synchronization). Time zone is resolved by timeZone (configured
	 * during bean initialization).
	 */
	@Override
	public DateTime getCurrentDateTime() {
		// The offset stays zero until a sync succeeds, and each later successful sync replaces it.
		return new DateTime(System.currentTimeMillis()+offset, DateTimeZone.forTimeZone(timeZoneObj) );
	}

	public void syncTime() throws SocketException, IOException {
		syncTime(syncRetriesCount);
	}
	
	/**
	 * Makes up to retriesLeft + 1 attempts; for example, 3 retries allow 4 queries, and zero or a
	 * negative count allows one. Attempts follow each other without a pause. SocketException,
	 * being an IOException, is retried too.
	 */
	public void syncTime(int retriesLeft) throws SocketException, IOException {
		try {
			syncTimeSingleCall();
		} catch (IOException e) {
			if (retriesLeft<=0) {
				log.error("got IOException, no retries left!", e);
				throw e;
			} else {
				log.error("got IOException, retries left: "+retriesLeft, e);
				retriesLeft--;
				syncTime(retriesLeft);
			}
		}
	}
	
	protected void syncTimeSingleCall() throws SocketException, IOException {
		Client client = new Client();
		try {
			log.debug("performing time sychronization with remote server "+timeServerHost);
			long currentLocalTime = System.currentTimeMillis();
			long currentServerTime = client.queryServer(timeServerHost, timeServerPort);
			// Example: local time 1000 before the query, server time 6000 and local time 1200
			// after. The raw difference is 5000, and subtracting half the 200 ms round trip gives
			// an offset of 4900.
			offset = (currentServerTime-currentLocalTime)-evaluateTimeServerResponseDelay(currentLocalTime, System.currentTimeMillis());
			log.debug("time synchronization offset: "+offset+" ms");
		} finally {
			// Closed even when the query throws, so each attempt releases its client before a
			// retry creates a new one.
			client.close();
		}
	}
	
	/**
	 * Hook method for evaluating time server response delay. We could assume it's 0 - in that case just return 0 in 
	 * extending class. Alternatively you could assume it's half of what you've measured (here the assumption is parameters passed are 
	 * mathematical times of moment when system asked about serverTime for the first time and second time). 
	 * This assumption is very simple - in real case there can be a huge difference between local clock change time and 
	 * server clock change time (in this case the U[t1;t2] distribution would be much more accurate):
	 * <pre>
	 * ______        _______        ______
	 *               |     |
	 *      ---------|-----|---------
	 *      t1       |     |         t2
	 *               clock_change
	 * </pre>            
	 * You could try to use cleverer methods like passing additional argument - when clockUpdated.
	 * 
	 * @param syncBeginTime
	 * @param syncEndTime
	 * @return normalization part of delay in milliseconds
	 */
	protected long evaluateTimeServerResponseDelay(long syncBeginTime, long syncEndTime) {
		// Integer division drops the odd millisecond; for example, a 201 ms round trip gives 100.
		long offsetNormalization = (syncEndTime-syncBeginTime)/2;
		log.debug("offsetNormalization (syncEndTime-syncBeginTime)/2: "+offsetNormalization);
		return offsetNormalization;
	}
	
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setTimeServerHost(String timeServerHost) {
		this.timeServerHost = timeServerHost;
	}

	public void setTimeServerPort(Integer timeServerPort) {
		this.timeServerPort = timeServerPort;
	}

	public void setSyncRetriesCount(int syncRetriesCount) {
		this.syncRetriesCount = syncRetriesCount;
	}	
}
