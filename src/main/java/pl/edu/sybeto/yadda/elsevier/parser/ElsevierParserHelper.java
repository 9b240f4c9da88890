package pl.edu.sybeto.yadda.elsevier.parser;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Helpers for the Elsevier parsers.
 */
public abstract class ElsevierParserHelper {

	/**
	 * Turns a document location into URL text: a location with a URL scheme is kept, anything else
	 * is taken as a filesystem path.
	 */
	public static String prepareFilename(String documentLocation) throws MalformedURLException {
		if (documentLocation.matches("(?i)(file|https?|jar|ftp):.*")) {
			return documentLocation;
		}
		return new File(documentLocation).toURI().toURL().toString();
	}
}
