package pl.edu.sybeto.pnpca.storage;

import java.io.IOException;
import java.util.Collection;

/**
 * Persistent store of records, keyed by record id.
 * 
 * @param <T> type of the record data
 */
public interface Storage<T> {

	Collection<String> getAllIds() throws StorageException, IOException;

	/** @throws NoSuchRecordException when no record has the id */
	Record<T> load(String id) throws StorageException, IOException;

	void store(Record<T> r) throws StorageException, IOException;

	void remove(String id) throws NoSuchRecordException, IOException, StorageException;
}
