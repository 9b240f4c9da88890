package pl.edu.sybeto.pnpca.storage;

/**
 * The storage holds no record with the asked id.
 */
public class NoSuchRecordException extends StorageException {

	private static final long serialVersionUID = 1L;

	public NoSuchRecordException() {
		super("No such record");
	}

	public NoSuchRecordException(String msg) {
		super(msg);
	}
}
