package pl.edu.sybeto.yadda.elsevier.parser;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Class responsible for checking availability of the configured resources when the bean
 * is initialized.
 * If any resource could not be read then initialization fails with an exception.
 */
public class ArchiveAwareResourceAvailabilityChecker extends AbstractArchiveAwareParser implements InitializingBean {
    
    protected final Logger log = LoggerFactory.getLogger(this.getClass());

    protected String[] paths;

    @Override
    protected Logger getLogger() {
        return log;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Each path is opened and closed right away without reading content. Bean initialization
        // fails on the first path that cannot be opened. A null or empty path list only logs.
        if (paths != null && paths.length > 0) {
            for (String currentPath : paths) {
                InputStream inputStream = getInputStream(currentPath);
                // A null stream also counts as unavailable.
                if (inputStream == null) {
                    throw new Exception("unable to get input stream for path: " + currentPath);
                }
                // A failure while closing propagates too, so it also fails initialization.
                inputStream.close();
            }
        } else {
            log.debug("nothing to check");
        }
    }

    /**
     * @param paths the paths to set
     */
    public void setPaths(String[] paths) {
        this.paths = paths;
    }
}
