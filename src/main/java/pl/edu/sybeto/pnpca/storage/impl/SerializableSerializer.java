/*
 * Converts record data to a Java serialization stream and back. writeObject writes only the data
 * object. extract reads one object and pairs it with the id and metadata the caller passes in.
 * Neither method closes the caller's stream.
 */
package pl.edu.sybeto.pnpca.storage.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import pl.edu.sybeto.pnpca.storage.Record;
import pl.edu.sybeto.pnpca.storage.StorageException;
import pl.edu.sybeto.pnpca.storage.StorageSerializer;

/**
 * Stores record data with Java serialization. Id and metadata are kept by the storage.
 * 
 * @param <T> type of the record data, which must be Serializable
 */
public class SerializableSerializer<T> implements StorageSerializer<T> {

	@SuppressWarnings("unchecked")
	@Override
	public Record<T> extract(InputStream data, Properties metadata, String id) throws StorageException, IOException {
		try {
			// The cast to T is unchecked, so a stored object of the wrong type fails only where
			// the caller uses the data, with ClassCastException. A fresh ObjectInputStream per
			// call matches the fresh ObjectOutputStream that writeObject creates.
			return new SimpleRecord<T>(id, (T) new ObjectInputStream(data).readObject(), metadata);
		} catch (ClassNotFoundException e) {
			// A class missing from the classpath is wrapped as StorageException naming the record
			// id; stream errors pass through as IOException.
			throw new StorageException("Unknown class of record " + id, e);
		}
	}

	@Override
	public void writeObject(OutputStream out, Record<T> record) throws StorageException, IOException {
		// The constructor writes the serialization stream header at once, so each record gets its
		// own header, which extract expects.
		ObjectOutputStream oos = new ObjectOutputStream(out);
		oos.writeObject(record.getData());
		// Flushing pushes the buffered bytes to the caller's stream, since the stream is left open
		// here.
		oos.flush();
	}

	/**
	 * Record read back from the storage.
	 */
	private static class SimpleRecord<T> implements Record<T> {

		private final String id;

		private final T data;

		private final Properties metadata;

		SimpleRecord(String id, T data, Properties metadata) {
			this.id = id;
			this.data = data;
			this.metadata = metadata;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public Properties getMetadata() {
			return metadata;
		}

		@Override
		public T getData() {
			return data;
		}
	}
}
