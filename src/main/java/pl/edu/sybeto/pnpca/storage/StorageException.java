/*
 * Checked exception for a failed storage operation. It takes a message, optionally with the cause
 * that led to it.
 */
package pl.edu.sybeto.pnpca.storage;

/**
 * Failure of a storage operation.
 */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public StorageException(String msg) {
		super(msg);
	}

	public StorageException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
