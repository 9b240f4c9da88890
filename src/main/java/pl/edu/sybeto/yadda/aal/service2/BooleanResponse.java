/*
 * Response wrapping one boolean answer.
 */
package pl.edu.sybeto.yadda.aal.service2;

import pl.edu.sybeto.yadda.service2.common.ObjectResponse;

/**
 * Response carrying a yes or no answer.
 */
public class BooleanResponse extends ObjectResponse<Boolean> {

	private static final long serialVersionUID = 1L;

	public BooleanResponse(boolean result) {
		super(result);
	}

	public boolean isResult() {
		// Comparing with Boolean.TRUE makes a null result read as false instead of failing on
		// unboxing.
		return Boolean.TRUE.equals(getResult());
	}
}
