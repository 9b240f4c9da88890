package pl.edu.sybeto.pnpca.storage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Writes record data to a stream and reads it back.
 * 
 * @param <T> type of the record data
 */
public interface StorageSerializer<T> {

	/**
	 * Reads the data of a record; the stream is left open.
	 * 
	 * @param metadata the record's metadata, may be null
	 */
	Record<T> extract(InputStream data, Properties metadata, String id) throws StorageException, IOException;

	/** Writes the data of a record; the stream is flushed and left open. */
	void writeObject(OutputStream out, Record<T> record) throws StorageException, IOException;
}
