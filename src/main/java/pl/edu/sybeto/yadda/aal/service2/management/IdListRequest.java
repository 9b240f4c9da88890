package pl.edu.sybeto.yadda.aal.service2.management;

import java.util.List;

/**
 *  Transfers list of external ids in request
 */
public class IdListRequest extends ObjectRequest<List<String>>{

	public IdListRequest() {
		super();
	}

	public IdListRequest(List<String> object) {
		super(object);
	}

	private static final long serialVersionUID = -3388950769956320671L;

}
