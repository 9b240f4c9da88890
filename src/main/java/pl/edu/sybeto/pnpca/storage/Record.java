package pl.edu.sybeto.pnpca.storage;

import java.util.Properties;

/**
 * A stored record: id, data and optional metadata.
 * 
 * @param <T> type of the data
 */
public interface Record<T> {

	String getId();

	/** @return the metadata, or null when there is none */
	Properties getMetadata();

	T getData();
}
