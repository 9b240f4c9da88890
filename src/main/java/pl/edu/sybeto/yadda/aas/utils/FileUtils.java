/*
 * Resolves a path to a File, trying it first as a classpath resource and then as a plain file
 * system path, and reads such a file into a string.
 */
package pl.edu.sybeto.yadda.aas.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

public class FileUtils {
    public static final String CLASSPATH_PREFIX = "classpath:";
    
    public static String resolveAbsolutePath(String filePath) {
        File file = getFile(filePath);
        
        return (file != null) ? file.getAbsolutePath() : null;
    }
    
    /**
     * A leading "classpath:" is stripped and the rest is looked up from the classpath root, so
     * "classpath:conf/a.xml" and "conf/a.xml" resolve alike; when no resource is found the path is
     * used as given, relative to the working directory unless absolute.
     */
    public static File getFile(String filePath) {
        if (filePath == null) {
            return null; // you never know when this happens
        }
        
        File file = null;
        
        if (filePath.startsWith(CLASSPATH_PREFIX)) {
            filePath = filePath.substring(CLASSPATH_PREFIX.length());
        }
        
        URL fileURL = FileUtils.class.getResource("/" + filePath);
        
        if (fileURL != null) { // treat filePath as classpath resource reference
            file = new File(URI.create(fileURL.getPath()).getPath()); // decodes escapes such as %20
        } else {
            file = new File(filePath); // check the filePath as it is (absolute path?)
        }
        
        return file;
    }
    
    /**
     * Joins lines with '\n', so every line, including the last, ends with one regardless of the
     * file's own line endings; a null path, missing file or read error returns null, while a
     * failure to close throws.
     */
    public static String getFileContent(String filePath) {
        BufferedReader reader = null;
        
        try {
            File file = getFile(filePath);
            
            if (file == null) {
                return null;
            }
            
            reader = new BufferedReader(new FileReader(file));
            StringBuffer strBuff = new StringBuffer();
            
            String line;
            
            while ((line = reader.readLine()) != null) {
                strBuff.append(line).append('\n');
            }
            
            return strBuff.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("exception ocurred when closing reader", e);
                }
            }
        }
    }
}
