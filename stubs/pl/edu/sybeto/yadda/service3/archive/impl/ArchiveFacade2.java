// Stand-in for the service3 archive facade of the YADDA platform (outside code): only what this library calls.
package pl.edu.sybeto.yadda.service3.archive.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;

/**
 * Archive read from a local folder: the part of type T of object "yar:ID" is the file ID/T
 * (the file ID itself when no part type is given).
 */
public class ArchiveFacade2 {

	private static final String PREFIX = "yar:";

	private final File folder;

	public ArchiveFacade2(File folder) {
		this.folder = folder;
	}

	public InputStream fetchPartContent(String location, String partType) throws ServiceException {
		File file = new File(folder, location.substring(PREFIX.length()));
		if (partType != null) {
			file = new File(file, partType);
		}
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			throw new ServiceException("cannot read part " + partType + " of " + location, e);
		}
	}
}
