/*
 * Stores records as files under a root directory, keeping each record in a directory named after
 * its id. That directory holds a data file named id plus the data suffix and, when the record has
 * metadata, a properties file named id plus the metadata suffix. store writes the data through the
 * serializer and then the metadata; load reads the metadata first and passes it with the data
 * stream to the serializer. getAllIds recovers ids from data file names and loadAll loads each
 * one. Each record file path is checked to resolve below root, and setRoot must be called before
 * any other method.
 */
package pl.edu.sybeto.pnpca.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.pnpca.storage.impl.SerializableSerializer;
import pl.edu.sybeto.pnpca.util.FilesystemUtitlities;

/**
 * Simple filesystem based metadata storage.
 * 
 * @param <T>
 */
public class FilesystemStorage<T> implements Storage<T> {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    StorageSerializer<T> serializer = new SerializableSerializer<T>();

    /** Root directory for the storage - typically it will be the last segment of the path.*/
    private File root;

    /** Suffix of the data files. Default=".data". */
    private String dataSuffix = ".data";

    /** Suffix of the metadata files. Default=".properties". */
    private String metaSuffix = META_SUFFIX;

    /** Suffix for metadata files. Equal to ".properties". */
    public static final String META_SUFFIX = ".properties";

    /** Array of strings to skip - default: {".svn"}. */
    private String [] skip = {".svn"};

    /**
     * The resource throws IOException when it is not a filesystem file; a missing root is created,
     * and one that is a regular file is rejected.
     */
    public void setRoot(Resource rootPath) throws IOException, StorageException {
        root = rootPath.getFile();

        if (!root.exists()) {
            boolean suc = root.mkdirs();
            if (!suc) {
                String msg = "Failed to init root of the storage: "+ rootPath.getURL();
                log.error(msg);
                throw new StorageException(msg);
            }
        } else {
            if (!root.isDirectory()) {
                throw new StorageException("root is not directory.");
            }
        }
    }

    public String getDataSuffix() {
        return dataSuffix;
    }

    public void setDataSuffix(String dataSuffix) {
        this.dataSuffix = dataSuffix;
    }

    public String getMetaSuffix() {
        return metaSuffix;
    }

    public void setMetaSuffix(String metaSuffix) {
        this.metaSuffix = metaSuffix;
    }

    
    public StorageSerializer<T> getSerializer() {
        return serializer;
    }

    public void setSerializer(StorageSerializer<T> serializer) {
        this.serializer = serializer;
    }

    public String[] getSkip() {
        return skip;
    }

    public void setSkip(String[] skip) {
        this.skip = skip;
    }

    public Record<T> load(String id) throws StorageException, IOException {
        log.debug("Loading object with id="+id);
        
        // Get and read metadata.
        File mf = getMetadataFile(id);
        
        // Left null when there is no metadata file; the serializer then gets null metadata.
        Properties m = null;
        
        log.debug("Metadata file="+mf);
        
        if (mf.exists()) {
            log.debug("Meta exists, reading.");
            InputStream is = new BufferedInputStream(new FileInputStream(mf));
            try {
                m = new Properties();
                m.load(is);
            } finally {
                is.close();
            }
        }

        // A missing data file means no record, even if metadata was just read.
        File df = getDataFile(id);
        if (!df.exists()) {
            throw new NoSuchRecordException("No record with id="+ id+ " found");
        }
        InputStream dis = new BufferedInputStream(new FileInputStream(df));
        try {
            Record<T> res = serializer.extract(dis, m, id);
            log.debug("Loaded data successfuly.");
            return res;
        } finally {
            dis.close();
        }
    }

    public Collection<String> getAllIds() throws StorageException, IOException {
        Collection<File> all = FilesystemUtitlities.getRecursive(root, Arrays.asList(skip), false);
        List<String> ids = new ArrayList<String>();
        for (File f:all) {
            // The id is the data file name minus the suffix, e.g. root/abc/abc.data gives abc.
            // This matches the stored id only when the id has no path separator, since a/b is
            // stored as root/a/b/a/b.data and comes back as b.
            if (f.getName().endsWith(dataSuffix)) {
                String n = f.getName();
                ids.add(n.substring(0, n.length() - dataSuffix.length()));
            }
        }
        return ids;
    }

    public Map<String, Record<T>> loadAll() throws StorageException, IOException {
        log.info("Storage is going to read all records.");

        Collection<String> ids = getAllIds();
        log.debug("Storage ids size="+ids.size());

        // An exception from any single load stops the whole call.
        HashMap<String, Record<T>> res = new HashMap<String, Record<T>>();
        for (String id:ids) {
            res.put(id, load(id));
        }

        return res;
    }

    public boolean recordExists(String id) throws IOException, StorageException {
        File df = getDataFile(id);
        return df.exists();
    }

    /**
     * Data is written before metadata; without metadata no properties file is written and one from
     * an earlier store is kept.
     */
    public void store(Record<T> r) throws StorageException, IOException {

        // Store data file first.                        
        String id = r.getId();
        log.debug("Storing data for record id="+id);

        File df = getDataFile(id);
        prepareFileParents(df);

        OutputStream dos = new BufferedOutputStream(new FileOutputStream(df));
        try {
            serializer.writeObject(dos, r);
        } finally {
            dos.close();
        }

        // And finally store metadata.
        log.debug("Now storing metadata.");
        if (r.getMetadata()!=null) {

            File mf = getMetadataFile(id);

            prepareFileParents(mf);

            OutputStream mos = new BufferedOutputStream(new FileOutputStream(mf));
            try {
                r.getMetadata().store(mos, null);
            } finally {
                mos.close();
            }
        }

    }


    public void remove(String id) throws NoSuchRecordException, IOException, StorageException {
        log.debug("Removing record id="+id);
        // Only the data file decides existence, and the record's directory is left behind after
        // its files are deleted.
        if (!recordExists(id)) {
            throw new NoSuchRecordException();
        } else {
            File f = getDataFile(id);
            if (f.exists()) {
                log.debug("Removing data file: "+f);
                if (!f.delete()) {
                    throw new StorageException("unable to remove file: "+f.getAbsolutePath());
                }
            }

            File mf = getMetadataFile(id);
            if (mf!=null && mf.exists()) {
                log.debug("Removing metadata file: "+mf);
                if (!mf.delete()) {
                    throw new StorageException("unable to remove file: "+mf.getAbsolutePath());
                }
            }

            log.info("Removed record id="+id);
        }
    }
    // Implementation
    /**
     *  Ensures that file's parent directory exists.
     */
    private void prepareFileParents(File f) throws IOException, StorageException {
        File p = f.getParentFile();

        // The existence check comes first because mkdirs also returns false when the directory is
        // already there.
        if (p!=null && !p.exists()) {
            if (!p.mkdirs()) {
                String msg = "Failed to make directories for parent of file "+f+"; parent="+p;
                log.debug(msg);
                throw new StorageException(msg);
            }
        }
    }

    private File getPath(String id) {
        File res = new File(root, id);
        return res;
    }

    private File getMetadataFile(String id) {
        return requireInsideRoot(new File(getPath(id), id+ metaSuffix));
    }

    /**
     * Returns the data file for the given id.
     */
    protected File getDataFile(String id) {
        // For example, with root /s and id abc this is /s/abc/abc.data.
        return requireInsideRoot(new File(getPath(id), id+ dataSuffix));
    }

    /**
     * Ensures that the given file resolves to a location below the storage root.
     */
    private File requireInsideRoot(File f) {
        // Both paths are compared in canonical form, so .. segments and symbolic links are
        // resolved first, and the appended separator keeps a sibling such as /s2 from passing as
        // inside /s. Example: root /s and id ../x give /s/../x/../x.data, which resolves to
        // /x.data and is rejected with the unchecked IllegalArgumentException, not
        // StorageException.
        try {
            String base = root.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (!f.getCanonicalPath().startsWith(base)) {
                throw new IllegalArgumentException("Record file is outside of the storage root: " + f);
            }
        } catch (IOException e) {
            // A path that cannot be resolved canonically is reported with the same exception type
            // as one outside root.
            throw new IllegalArgumentException("Unable to resolve record file: " + f, e);
        }
        return f;
    }
}
