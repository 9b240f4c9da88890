/*
 * Keeps an in-memory set of trusted credentials built from every X509 certificate file found under
 * a directory tree, and keeps that set in step with the files while running. init loads the whole
 * tree through handleCreatedOrModified, then starts a watcher thread whose listener sends deleted
 * paths to handleDeleted and created or modified ones back to handleCreatedOrModified. The watcher
 * thread and callers share two maps: certificate id to credential, and absolute file path to
 * certificate id, so that a delete event can be traced back to its credential. All map access goes
 * through one read-write lock that is static, and so is shared by every instance of this class.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.opensaml.lite.security.TrustLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;

import pl.edu.sybeto.yadda.aas.credential.builder.CredentialDTO;
import pl.edu.sybeto.yadda.aas.credential.builder.ICredentialBuilder;
import pl.edu.sybeto.yadda.aas.keystore.IKeyStore;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryResponse;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreException;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreUtils;
import pl.edu.sybeto.yadda.common.utils.FileChangeTimestampBasedWatcher;
import pl.edu.sybeto.yadda.common.utils.FileChangeTimestampBasedWatcher.ChangeType;
import pl.edu.sybeto.yadda.common.utils.FileChangeTimestampBasedWatcher.FileChangeListener;
import pl.edu.sybeto.yadda.common.utils.FileChangeTimestampBasedWatcher.FileStateChangedEntry;

/**
* Reads X509 certificates from directory structure in file system.
* All files in given directory will be loaded and converted to X509 certificate representations.
*  
* 
* @param <C> credential representation
* 
*/
public class TrustedX509CertsFileBasedKeystore<C> implements IKeyStore<C> {
    
    
    /****logger */
    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    /**credential store location. */
    private String certDirLocation;
    
    /**trust level for certificates read. */
    private TrustLevel globalTrustLevel = TrustLevel.DEFAULT_TRUST;
    
    /**file changes checker interval. */
    private int checkIntervalSecs = 60;
    
    /**checker implementation. */
    private FileChangeTimestampBasedWatcher watcher = null;
    
    /**
     * Certificate entity id to built credential, read by getAllCredentials and queryKeys; its
     * contents change only under the write lock.
     */
    private Map<String, C> credentials;
    
    /**
     * Absolute file path to the certificate id loaded from it, which lets a delete event, carrying
     * only a path, find the credential to drop.
     */
    private Map<String, String> auxFileNameToIdMap;
    
    /**credential representation builder. */
    private ICredentialBuilder<C> credentialBuilder;
    
    /**exclusive lock object. */
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    
    /**
     * Load certificates and start checker thread.
     */
    public void init() {
        // Loading comes before the watcher starts, so the maps exist and hold the initial tree
        // before any change event can reach them.
        loadAllCredentials();
        Collection<FileChangeListener> listeners = new ArrayList<FileChangeListener>();
        listeners.add(new FileChangeListener() {
            @Override
            public String getLocation() {
                return certDirLocation;
            }

            @Override
            public void notify (List<FileStateChangedEntry> entries) {
                for (FileStateChangedEntry entry : entries) {
                    // Any change type other than DELETED is treated as a create or modify, which
                    // reloads the path; a directory path is walked recursively.
                    if (entry.getChangeType()== ChangeType.DELETED)
                        handleDeleted(entry.getAbsolutePath());
                    else
                        handleCreatedOrModified(new File(entry.getAbsolutePath()));
                }
            }
        });
        // The watcher is built with checkIntervalSecs and runs on its own thread, so the handlers
        // run concurrently with callers' queries, which is why they take the write lock.
        watcher = new FileChangeTimestampBasedWatcher(this.checkIntervalSecs, listeners);
        Thread thread = new Thread(watcher);
        thread.start();
    }

    /**
     * Callback method on file delete.
     * @param absolutePath path to certificate file.
     */
    void handleDeleted(String absolutePath) {
        rwLock.writeLock().lock();
        try {
        // A known file path is removed directly; a miss means the path held no loaded certificate,
        // and it may have been a directory.
        String deletedCertId = auxFileNameToIdMap.remove(absolutePath);
        if (deletedCertId != null) {
            credentials.remove(deletedCertId);
            log.debug("removed certificate file: " + absolutePath + ", for cert id: " + deletedCertId);
        } else {
            log.warn("Cannot remove certificate " + absolutePath
                                                + " from map, no such entry stored. Checking if directory...");
            // Appending the separator keeps prefix matching to real children: deleting /certs/sub
            // gives the prefix /certs/sub/, which matches /certs/sub/a.pem but not
            // /certs/subx/b.pem.
            if (!absolutePath.endsWith(""+File.separatorChar)) {
                absolutePath += File.separatorChar;
            }
            /* this might have been a directory?*/
            Iterator<String> it = auxFileNameToIdMap.keySet().iterator();
            while (it.hasNext()) {
                String currentFileName = it.next();
                if (currentFileName.startsWith(absolutePath)) {
                    String currentlyDeletedCertId = auxFileNameToIdMap.get(currentFileName);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the key set.
                    it.remove();
                    credentials.remove(currentlyDeletedCertId);
                    log.debug("removed certificate file: " + currentFileName + ", for cert id: " + currentlyDeletedCertId);
                }
            }
        }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * callback method on file creation or modification.
     * @param file file to be loaded.
     */
    void handleCreatedOrModified(File file) {
        rwLock.writeLock().lock();
        try {
        if (file.isDirectory()) {
            /* read files, or if subdirs-> recurent*/
            File[] subFiles = file.listFiles();
            if (subFiles != null) {
                for (File currentFile : subFiles) {
                    // The write lock is reentrant, so each recursive call re-acquires it in the
                    // same thread without blocking.
                    handleCreatedOrModified(currentFile);
                }
            }
        } else {
            X509Certificate cert = KeyStoreHelper.readCertificate(file);
            // A null result is treated as a non-certificate file and only logged, so such files in
            // the tree are skipped.
            if (cert != null) {
                String credEntityId = KeyStoreUtils.generateEntityId(cert);
                CredentialDTO dto = new CredentialDTO(credEntityId);
                dto.setEntityCert(cert);
                // Every certificate gets the same configured trust level, DEFAULT_TRUST unless
                // setGlobalTrustLevel changed it.
                dto.setTrustLevel(globalTrustLevel);
                C cred = credentialBuilder.build(dto);
                // Both maps are keyed so a later delete event for this path can find the
                // credential id again. A path that held another certificate drops its old one.
                String previousId = auxFileNameToIdMap.put(file.getAbsolutePath(), credEntityId);
                // Removing the old id before putting the new one matters when a file is rewritten
                // with the same certificate: the id is removed and then re-added, whereas the
                // reverse order would lose it.
                if (previousId != null) credentials.remove(previousId);
                credentials.put(credEntityId, cred);
                log.debug("added certificate file: " + file.getAbsolutePath() + ", for cert id: " + credEntityId);
            } else {
                log.debug("cannot load certificate, non certificate file: " + file.getAbsolutePath());
            }
        }
        } finally {
            rwLock.writeLock().unlock();
        }
    }

    /**
     * Import certificates file structure.
     */
    protected void loadAllCredentials() {
        File rootDir = new File (this.certDirLocation);
        // A missing or non-directory location still gets empty maps, so queries return nothing
        // instead of failing.
        if (rootDir.exists() && rootDir.isDirectory()) {
            this.credentials = new HashMap<String, C>();
            this.auxFileNameToIdMap = new HashMap<String, String>();
            // Starting from the root directory, the recursive walk loads every nested file.
            handleCreatedOrModified(rootDir);
        } else {
            log.error("Cannot read certificates from directory: " + this.certDirLocation);
            this.credentials = new HashMap<String, C>();
            this.auxFileNameToIdMap = new HashMap<String, String>();
        }
    }
    
    public void destroy() {
        if (this.watcher != null) {
            // Only sets the watcher's stop flag; the thread is not joined here.
            this.watcher.setStopRunning(true);
        }
    }

    @Override
    public Map<String, C> getAllCredentials() {
        rwLock.readLock().lock();
        try {
        // Returns a copy made under the read lock, so the caller's map is not changed by later
        // watcher updates.
        return new HashMap<String, C>(this.credentials);
        } finally {
            rwLock.readLock().unlock();
        }
    }

    @Override
    public KeyQueryResponse<C> queryKeys(KeyQueryRequest request) throws KeyStoreException {
        // A null request or alias yields an empty response without taking the lock.
        if (request == null || request.getAlias() == null) {
            return new KeyQueryResponse<C>();
        }
        rwLock.readLock().lock();
        try {
            return new KeyQueryResponse<C>(credentials.get(request.getAlias()));
        } finally {
            rwLock.readLock().unlock();
        }
    }

    // Spring

    public void setCheckIntervalSecs(int checkIntervalSecs) {
        this.checkIntervalSecs = checkIntervalSecs;
    }

    public void setCertDirLocation(Resource certDirLocation) {
        try {
            // Stored as an absolute path, the same form used for the path map's keys; on
            // IOException the previous value stays and the error is only logged.
            this.certDirLocation =certDirLocation.getFile().getAbsolutePath();
        } catch (IOException e) {
            log.error("couldn't set certDirLocation, invalid path: "+certDirLocation.getFilename());
        }
    }

    public void setGlobalTrustLevel(TrustLevel globalTrustLevel) {
        this.globalTrustLevel = globalTrustLevel;
    }

    public void setCredentialBuilder(ICredentialBuilder<C> credentialBuilder) {
        this.credentialBuilder = credentialBuilder;
    }
}
