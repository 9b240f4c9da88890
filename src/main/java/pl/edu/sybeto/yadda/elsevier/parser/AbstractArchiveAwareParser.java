/*
 * Turns a document location string into an open input stream for subclasses. Locations starting
 * with the archive prefix are fetched from the archive facade as a part of the configured type,
 * "classpath:/" ones are loaded from the class path, and any other location is opened as a URL.
 * The facade and part type are set through setters before getInputStream is called; subclasses
 * supply only the logger.
 */
package pl.edu.sybeto.yadda.elsevier.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.springframework.core.io.ClassPathResource;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.archive.impl.ArchiveFacade2;

/**
 * Abstract class for archive aware parsers.
 * It provides method for obtaining input stream from specified document location.
 * 
 *
 */
public abstract class AbstractArchiveAwareParser {

	private static final String YADDA_ARCHIVE_PREFIX = "yar:";
    
    private ArchiveFacade2 archiveFacade;
    private String partTypeName;
    
    protected InputStream getInputStream(String documentLocation) throws ParserException, IOException {
        if (documentLocation == null) {
            throw new ParserException("document location cannot be null");
        }
    	// The prefix check is case-sensitive. An archive location with no facade set throws a
    	// ParserException instead of falling through to the URL branch.
    	if (documentLocation.startsWith(YADDA_ARCHIVE_PREFIX)) {  //archive
            getLogger().debug("reading document from archive: " + documentLocation);
            if (archiveFacade != null) {
                try {
                	// partTypeName is passed as is, so it is null if setPartTypeName was never
                	// called.
                	return archiveFacade.fetchPartContent(documentLocation, partTypeName);     
                } catch (ServiceException e) {
                    throw new ParserException("Couldn't get input stream for document: " + documentLocation, e);
                }
            } else {
                throw new ParserException("cannot read document from location: " + documentLocation + ", no archive facade was set!");
            }
        } else if (documentLocation.startsWith("classpath:/")) {
            // Look for the resource in the class path.
            return new ClassPathResource(documentLocation.substring("classpath:/".length())).getInputStream();
        }else {  //file
            String fileName = ElsevierParserHelper.prepareFilename(documentLocation);
            // new URL throws MalformedURLException, an IOException passed to the caller, when the
            // prepared name has no known protocol.
            URL url = new URL(fileName);
            return url.openStream();
        }
    }
    
    /**
     * Receives the debug message from the archive branch.
     */
    protected abstract Logger getLogger();

    public void setArchiveFacade(ArchiveFacade2 archiveFacade) {
        this.archiveFacade = archiveFacade;
    }

    public void setPartTypeName(String partTypeName) {
        this.partTypeName = partTypeName;
    }

}
