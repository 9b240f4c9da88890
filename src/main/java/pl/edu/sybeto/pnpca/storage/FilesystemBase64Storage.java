/*
 * Stores records as files under a root directory, one directory per record, whose path is the
 * URL-safe Base64 form of the record id cut into segments of at most maxFileNameLength characters.
 * store writes a data file through the serializer, then an id file holding the plain id, then a
 * properties file when the record has metadata. load reads the properties and hands them, with the
 * data stream, to the serializer. getAllIds finds records by walking the tree for id files and
 * reading each id back, and loadAll loads each one in turn. setRoot must run before any other
 * call, since every path is built from root.
 */
package pl.edu.sybeto.pnpca.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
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

import org.bouncycastle.util.encoders.UrlBase64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.pnpca.storage.impl.SerializableSerializer;
import pl.edu.sybeto.pnpca.util.FilesystemUtitlities;

/**
 * Simple filesystem based metadata storage. It encode Id as Base64 string and uses this string
 * as storage location.
 * 
 * Each record's directory holds a data file, an id file with the original id
 * and, if the record has metadata, a properties file with its metadata.
 * 
 * @param <T>
 */
public class FilesystemBase64Storage<T> implements Storage<T> {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    StorageSerializer<T> serializer = new SerializableSerializer<T>();

    /** Root direcotyr for the storage - typically it will be least segment of the path.*/
    private File root;

    /** Suffix of the data files. Default=".data". */
    private String dataSuffix = ".data";

    /** Suffix of the metadata files. Default=".properties". */
    private String metaSuffix = META_SUFFIX;

    /** Suffix of the id files. Default=".id". */
    private String idSuffix = ".id";

    /** Suffix for metadata files. Equal to ".properties". */
    public static final String META_SUFFIX = ".properties";

    /** Default filename max length */
    public static final int DEFAULT_FILENAME_LENGHT = 64;

    /** files names max length **/
    private int maxFileNameLength = DEFAULT_FILENAME_LENGHT;

    /** Array of strings to skip - default: {".svn"}. */
    private String [] skip = {".svn"};

    /**
     * The Spring resource throws IOException when it is not a filesystem file. A missing root is
     * created with all its parents, and an existing path that is a regular file is rejected with
     * StorageException.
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

    /**
     * Changing a suffix after records exist makes load, recordExists and remove look for other
     * file names, so earlier records are no longer found.
     */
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
        
        // Stays null when the record has no metadata file, and the serializer then receives null
        // metadata.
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

        // The data file alone decides whether the record exists: metadata may already have been
        // read, yet a missing data file still ends in NoSuchRecordException.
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
            // Ids are read back from the id files rather than decoded from directory names; only
            // the first line is read, so an id is returned up to its first line break.
            if (f.getName().endsWith(idSuffix)) {
                ids.add(getFistLineFromFile(f));
            }
        }
        return ids;
    }

    // TODO: move to util class or add better option
    private String getFistLineFromFile(File file) throws IOException {
        BufferedReader breader = new BufferedReader(new FileReader(file));
        try {
            String result = breader.readLine();
            return result;
        } finally {
            breader.close();
        }
    }

    public Map<String, Record<T>> loadAll() throws StorageException, IOException {
        log.info("Storage is going to read all records.");

        Collection<String> ids = getAllIds();
        log.debug("Storage ids size="+ids.size());

        // Each id goes through load again, so one record whose data file is gone makes the whole
        // call fail; an id listed twice overwrites its earlier entry.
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

    public void store(Record<T> r) throws StorageException, IOException {

        // Store data file first.                        
        String id = r.getId();
        log.debug("Storing data for record id="+id);

        File df = getDataFile(id);
        // The record directory may be several levels deep. For example, a 60-byte id becomes 80
        // Base64 characters and, with the default length of 64, the path root/<first 64
        // chars>/<last 16 chars>, so all missing parents are created here.
        prepareFileParents(df);

        OutputStream dos = new BufferedOutputStream(new FileOutputStream(df));
        try {
            serializer.writeObject(dos, r);
        } finally {
            dos.close();
        }


        // store id in dedicated file
        File idf = getIdFile(id);
        log.debug("Storing id " + id + " in identifier file:" + idf.getPath());
        prepareFileParents(idf);
        // FileWriter uses the platform default charset and no line break is added;
        // getFistLineFromFile reads the id back with readLine.
        BufferedWriter bwrit = new BufferedWriter(new FileWriter(idf));
        try {
            bwrit.append(id);
        } finally {
            bwrit.close();
        }
        
        // And finally store metadata.
        log.debug("Now storing metadata.");
        // Without metadata, no properties file is written, and one left from an earlier store of
        // the same id is kept, so load would still return it.
        if (r.getMetadata()!=null) {

            File mf = getMetadataFile(id);

            prepareFileParents(mf);

            OutputStream mos = new BufferedOutputStream(new FileOutputStream(mf));
            try {
                // A null comment writes no comment line, though Properties.store still writes a
                // timestamp line first.
                r.getMetadata().store(mos, null);
            } finally {
                mos.close();
            }
        }

    }


    public void remove(String id) throws NoSuchRecordException, IOException, StorageException {
        log.debug("Removing record id="+id);
        // Existence is judged by the data file only, so a record with just its id or metadata file
        // left counts as absent and nothing is deleted.
        if (!recordExists(id)) {
            throw new NoSuchRecordException();
        } else {
            // The data file goes first, so if a later deletion fails the record already counts as
            // gone for recordExists and load. The record's directories are not deleted.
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

            File idf = getIdFile(id);
            if (idf!=null && idf.exists()) {
                log.debug("Removing id file: "+idf);
                if (!idf.delete()) {
                    throw new StorageException("unable to remove file: "+idf.getAbsolutePath());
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

        if (p!=null && !p.exists()) {
            if (!p.mkdirs()) {
                String msg = "Failed to make directories for parent of file "+f+"; parent="+p;
                log.debug(msg);
                throw new StorageException(msg);
            }
        }
    }

    /**
     * Path is the root + id
     */
    private File getPath(String id) {
        File res = new File(root, id);
        return res;
    }

    /**
     * Returns the id file for the given id.
     */
    private File getIdFile(String id) {
        String normalizedId = convertIdToPath(id);
        // Every record directory uses the same fixed file names, so records are told apart by
        // directory alone; only the suffixes are configurable.
        return new File(getPath(normalizedId), "idFile" + idSuffix);
    }
    
    /**
     * Returns the metadata file for the given id.
     */
    private File getMetadataFile(String id) {
        String normalizedId = convertIdToPath(id);
        return new File(getPath(normalizedId), "metaFile" + metaSuffix);
    }

    /**
     * Returns the data file for the given id.
     */
    protected File getDataFile(String id) {
        String normalizedId = convertIdToPath(id);
        return new File(getPath(normalizedId), "dataFile" + dataSuffix);
    }

    /**
     * Encodes the id as URL-safe Base64 and splits it into directory segments
     * of at most maxFileNameLength characters.
     */
    private String convertIdToPath(String source) {
        // A null id yields a null path string, on which the File constructor in getPath throws
        // NullPointerException.
        if (source != null) {

            //TODO is this safe enough??
            String base64Str = new String(UrlBase64.encode(source.getBytes()));

            // The id's bytes come from the platform default charset. The URL-safe alphabet has no
            // '/', so each chunk is one directory name no longer than maxFileNameLength.
            String [] splitted = split(base64Str, maxFileNameLength);
            StringBuffer strBuff = new StringBuffer();

            for (String part : splitted) {
                if (strBuff.length() > 0) {
                    strBuff.append(File.separatorChar);
                }
                strBuff.append(part);
            }

            return strBuff.toString();
        }
        return null;    
    
    }

    /** 
     * Splits <code>source</code> into a few fragments according to <code>maxLenght</code>. 
     * If <code>source</code> is null or <code>maxLenght</code> is not positive, returned array is null.
    */
    static String []  split(String source, int maxLenght) {
        // maxLenght must be positive: for zero or less the null result makes the loop in
        // convertIdToPath throw NullPointerException.
        if (source != null && maxLenght > 0) {
            
            int chunksCount = source.length() / maxLenght;
            int chunksMod = source.length() % maxLenght;
                
            // The count is rounded up. Length 80 with maximum 64 gives 1 full chunk plus remainder
            // 16, so 2 chunks, while length 128 gives exactly 2. An empty string gives 0 chunks
            // and an empty array.
            if (chunksMod > 0) {
                chunksCount++;
            }
            
            String [] result = new String[chunksCount];
            int startIdx = 0;
            
            for (int i = 0; i < chunksCount; i++) {
                // The end index is clamped to the length, so only the last chunk can be shorter,
                // e.g. characters 64 to 80 for an 80-character string.
                result[i] = source.substring(startIdx, (startIdx + maxLenght) < source.length() ? startIdx + maxLenght : source.length());
                startIdx += maxLenght;
            }
            
            return result;
        }
        return null;
    }

    public int getMaxFileNameLength() {
        return maxFileNameLength;
    }

    /**
     * Changing this after records are stored changes their computed paths, so load no longer finds
     * them by id, although getAllIds still lists them from their id files.
     */
    public void setMaxFileNameLength(int maxFileNameLength) {
        this.maxFileNameLength = maxFileNameLength;
    }

}
