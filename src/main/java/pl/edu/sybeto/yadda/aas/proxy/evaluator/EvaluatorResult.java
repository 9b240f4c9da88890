package pl.edu.sybeto.yadda.aas.proxy.evaluator;

import pl.edu.sybeto.yadda.service2.YaddaError;

/**
 * Outcome of a license evaluation; the error is set for {@link Status#ERROR}.
 */
public class EvaluatorResult {

	public enum Status {
		PERMIT, DENY, ERROR
	}

	private final Status status;

	private final YaddaError error;

	public EvaluatorResult(Status status, YaddaError error) {
		this.status = status;
		this.error = error;
	}

	public Status getStatus() {
		return status;
	}

	public YaddaError getError() {
		return error;
	}
}
