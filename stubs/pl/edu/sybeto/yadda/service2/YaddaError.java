// Stand-in for the service2 API of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * Error reported in a service response.
 */
public class YaddaError implements Serializable {

	private final String code;
	private final String mssg;
	private final Throwable exception;
	private Object data;

	public YaddaError(String code, String mssg) {
		this(code, mssg, null);
	}

	public YaddaError(String code, String mssg, Throwable exception) {
		this.code = code;
		this.mssg = mssg;
		this.exception = exception;
	}

	public String getCode() {
		return code;
	}

	public String getMssg() {
		return mssg;
	}

	public Throwable getException() {
		return exception;
	}

	/** Extra data, e.g. the id or ids (String[]) of the assertions the error concerns. */
	public Object getData() {
		return data;
	}

	public void setData(Serializable data) {
		this.data = data;
	}
}
