// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2.audit;

import java.io.Serializable;

/**
 * The result of an audited event.
 */
public class EventResult implements Serializable {

	private String singleResultDetail;
	private String resultCode;
	private long executionTime;

	public String getSingleResultDetail() {
		return singleResultDetail;
	}

	public void setSingleResultDetail(String singleResultDetail) {
		this.singleResultDetail = singleResultDetail;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}
}
