/*
 * Static helpers that read a private key from a keystore file and an X.509 certificate from a PEM
 * file. Both return null when the file doesn't exist or loading fails, log the cause, and close
 * their stream in a finally block.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.bouncycastle.openssl.PEMReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KeyStoreHelper {

    protected final static Logger log = LoggerFactory.getLogger(KeyStoreHelper.class);
    
    /**
     * Returns null if the file is absent, the type or provider is unknown, loading fails, or the
     * alias is missing. An entry that isn't a private key fails the cast, which the catch logs,
     * and also gives null.
     */
    public static PrivateKey readPrivateKey(String ksFileLoc, String ksType,
            String ksProvider, String ksPassword, String keyAlias,
            String keyPassword) {
        File file = new File(ksFileLoc);
        
        if (file.exists()) {
            FileInputStream fis = null;
            
            try {
                KeyStore ks = KeyStore.getInstance(ksType, ksProvider);
                fis = new FileInputStream(file);
                // A null password is passed on as null, and KeyStore.load then skips the integrity
                // check.
                ks.load(fis, ksPassword != null ? ksPassword.toCharArray() : null);
                return (PrivateKey) ks.getKey(keyAlias, keyPassword != null ? keyPassword.toCharArray() : null);
            } catch (Exception e) {
                log.error("exception occured: cannot load private key from location " + ksFileLoc, e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        log.error("exception occured when closing stream from location " + ksFileLoc, e);
                    }
                }
            }
        }
        
        return null;
    }
    
    public static X509Certificate readCertificate(String certFileLoc) {
        return readCertificate(new File(certFileLoc));
    }
    
    /**
     * Reads only the first PEM object, and an empty file makes readObject return null. A
     * FileNotFoundException is logged without its stack trace.
     */
    public static X509Certificate readCertificate(File file) {

        if (file.exists()) {
            PEMReader reader = null;
            
            try {
                reader = new PEMReader(new FileReader(file));
                
                return (X509Certificate) reader.readObject();
            } catch (FileNotFoundException e) {
                log.error("exception occured: cannot load certificate from location: " + file.getAbsolutePath());
            } catch (IOException e) {
                log.error("exception occured: cannot load certificate from location: " + file.getAbsolutePath(), e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        log.error("exception occured when closing PEMReader loading certificate from location: " + file.getAbsolutePath(), e);
                    }
                }
            }
            
        }
        
        return null;
    }
}
