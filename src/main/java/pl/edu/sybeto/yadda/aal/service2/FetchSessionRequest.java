package pl.edu.sybeto.yadda.aal.service2;

/**
 * Asks for a session, optionally creating it when it is not kept.
 */
public class FetchSessionRequest extends AuthorizeRequest {

	private static final long serialVersionUID = 1L;

	private final boolean createNew;

	public FetchSessionRequest(String sessionId, boolean createNew) {
		super(sessionId);
		this.createNew = createNew;
	}

	public boolean isCreateNew() {
		return createNew;
	}
}
