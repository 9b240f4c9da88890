/*
 * Loads one local credential from two files, a private key from a keystore file and a certificate
 * from a PEM file, and optionally reloads it whenever either file changes. The setters must be
 * called before init(), which does a first load and, if monitoring is enabled, starts a watcher
 * thread with one listener per file. Each load builds the credential through the injected builder
 * and keeps a public-only copy made by the cloner. Listener reloads and all getters share one
 * mutex, and the encryption getters return the same credential as the signing ones. destroy() asks
 * the watcher to stop.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.opensaml.lite.security.TrustLevel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.credential.builder.CredentialDTO;
import pl.edu.sybeto.yadda.aas.credential.builder.ICredentialBuilder;
import pl.edu.sybeto.yadda.aas.credential.cloner.ICloner;
import pl.edu.sybeto.yadda.aas.extractor.IExtractor;
import pl.edu.sybeto.yadda.aas.keystore.IInternalKeyStore;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryResponse;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreException;
import pl.edu.sybeto.yadda.common.utils.FileChangeTimestampBasedWatcher;

/**
 * File based internal keystore. Hold credential in file system, which may be monitored for changes.
 * Must be wired with dependencies before initializing. After initialization monitors file location.
 * If change in checked file was observed, credential will be reloaded and internally updated.
 *
 * @see FileChangeTimestampBasedWatcher
 */
public class InternalFileBasedKeystore<C> implements IInternalKeyStore<C> {

    /**
     * Logger is keyed by the runtime class, so subclasses log under their own name.
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * Passed as the id of each CredentialDTO that readLocalCredential builds.
     */
    public static final String STORED_LOCAL_CREDENTIAL_ALIAS = "IFBKS#local_cred_alias";

    /**
     * Trust level set on every credential this store loads; protected so subclasses can change it
     * before init.
     */
    protected TrustLevel localTrustLevel = TrustLevel.OWN_TRUST;
    
    // dependencies
    private ICredentialBuilder<C> x509TrustAwareCredentialBuilder;
    
    /**
     * Gives the string key used by getAllCredentials and compared with the requested alias in
     * queryKeys.
     */
    private IExtractor<C, String> credentialIdExtractor;
    
    /**
     * Called with false to make the public-only copy kept in localNoPrivKeyCredential.
     */
    private ICloner<C> x509CredentialCloner;
    

    // properties
    private int checkIntervalSecs = 60;
    
    /**
     * Read only in init, so changing it after init has no effect.
     */
    private boolean enableFileChangesMonitor = false;
    
    /**
     * Created only by init when monitoring is on; destroy uses the null check to tell whether a
     * watcher thread was started.
     */
    private FileChangeTimestampBasedWatcher watcher = null;

    /**
     * Read on every load and also watched for changes when monitoring is on.
     */
    private String localKeystoreLocation;

    private String localKeystoreType;

    private String localKeystoreProvider;

    private String localKeystorePassword;

    private String localKeystorePrivKeyAlias;

    private String localKeystorePrivKeyPassword;

    /**
     * Read on every load and watched alongside the keystore file.
     */
    private String certPEMFileLocation;
    
    // runtime state
    private C localCredential = null;
    
    /**
     * Written only together with localCredential, inside synchronized(mutex).
     */
    private C localNoPrivKeyCredential = null;
    
    /**
     * Guards both credential fields, which the watcher thread writes and callers read.
     */
    private Object mutex = new Object();

    static {
        // Registers Bouncy Castle once, when the class loads, so a localKeystoreProvider that
        // names it can be found by KeyStore.getInstance.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * A non-static inner class, so it uses the outer instance's readLocalCredential, mutex, cloner
     * and logger; keyStore is the same instance that init passes in.
     */
    private class LocalCredentialChangeListener implements FileChangeTimestampBasedWatcher.FileChangeListener {
        
        private final String fileLocation;
        
        private final InternalFileBasedKeystore<C> keyStore;
        
        public LocalCredentialChangeListener(String fileLocation, InternalFileBasedKeystore<C> keyStore) {
            this.fileLocation = fileLocation;
            this.keyStore = keyStore;
        }
        
        @Override
        public String getLocation() {
            // The path the watcher checks for this listener.
            return fileLocation;
        }

        @Override
        public void notify(List<FileChangeTimestampBasedWatcher.FileStateChangedEntry> entries) {
            
            // A null or empty list means nothing changed, and the current credential is kept.
            if (entries != null && entries.size() > 0) {
                
                // Both files are reread even if only one changed, because the credential needs the
                // key and the certificate together. The read happens outside the lock, so getters
                // don't wait on file IO.
                C cred = readLocalCredential();
            
                synchronized (mutex) {
                    if (cred != null) {
                        keyStore.localCredential = cred;
                        keyStore.localNoPrivKeyCredential = x509CredentialCloner.clone(cred, false);
                    } else {
                        keyStore.localCredential = null;
                        keyStore.localNoPrivKeyCredential = null;
                        log.warn("setting local credential to null!");
                    }
                }
            }
        }
        
    }
    
    public InternalFileBasedKeystore() {
        super();
    }
    
    public void init() {
        
        // On failure the fields keep their initial null values.
        C cred = readLocalCredential();
        
        if (cred != null) {
            synchronized(mutex) {
                localCredential = cred;
                localNoPrivKeyCredential = x509CredentialCloner.clone(cred, false);
            }
        } else {
            // init still goes on to start monitoring, so a later change to the files can supply
            // the credential.
            log.warn("cannot set local credential");
        }

        if (enableFileChangesMonitor) {
            Collection<FileChangeTimestampBasedWatcher.FileChangeListener> listeners = new ArrayList<>();
            
            listeners.add(new LocalCredentialChangeListener(localKeystoreLocation, this));
            
            // Each listener triggers a full reload of both the key and the certificate when its
            // own file changes.
            listeners.add(new LocalCredentialChangeListener(certPEMFileLocation, this));
            
            // init watcher
            this.watcher = new FileChangeTimestampBasedWatcher(checkIntervalSecs, listeners);
        
            // The watcher runs on its own thread, checking every checkIntervalSecs seconds (60 by
            // default). init returns right after starting it.
            Thread thread = new Thread(watcher);
            
            thread.start();
        }
    }
    
    public void destroy() {
    
        if (watcher != null) {
            // Only sets a flag; it doesn't wait for the watcher thread to end.
            watcher.setStopRunning(true);
        }
    }

    /**
     * Returns null and logs a warning if the private key or the certificate can't be read. The key
     * is read first, so a missing key stops the load before the certificate is touched.
     */
    protected C readLocalCredential() {
        PrivateKey privKey = KeyStoreHelper.readPrivateKey(localKeystoreLocation, localKeystoreType, localKeystoreProvider, 
                localKeystorePassword, localKeystorePrivKeyAlias, localKeystorePrivKeyPassword);
        
        if (privKey == null) {
            log.warn("cannot set X509Credential: no private key found!");
            return null;
        }
        
        X509Certificate cert = KeyStoreHelper.readCertificate(certPEMFileLocation);
        
        if (cert == null) {
            log.warn("cannot set X509Credential: no certificate found!");
            return null;
        }
        
        CredentialDTO dto = new CredentialDTO(STORED_LOCAL_CREDENTIAL_ALIAS);
        dto.setEntityCert(cert);
        dto.setPrivateKey(privKey);
        dto.setTrustLevel(localTrustLevel);
        
        return x509TrustAwareCredentialBuilder.build(dto);
    }
    
    @Override
    public Map<String, C> getAllCredentials() {
        // Holds at most one entry, keyed by the extractor id of the public-only copy; it is empty
        // when no credential is loaded.
        Map<String, C> result = new HashMap<>();
        
        synchronized(mutex) {
            if (localNoPrivKeyCredential != null) {
                result.put(credentialIdExtractor.extract(localNoPrivKeyCredential), localNoPrivKeyCredential);
            }
        }
        
        return result;
    }

    @Override
    public C getInternalEncryptionCredential() {
        // Encryption and signing use one and the same loaded credential.
        return getInternalSigningCredential();
    }

    @Override
    public C getInternalSigningCredential() {
        synchronized(mutex) {
            // Reading under the mutex makes the watcher thread's latest write visible.
            return localCredential;
        }
    }

    @Override
    public C getInternalEncryptionCredentialNoPrivKey() {
        return getInternalSigningCredentialNoPrivKey();
    }

    @Override
    public C getInternalSigningCredentialNoPrivKey() {
        synchronized(mutex) {
            return localNoPrivKeyCredential;
        }
    }

    @Override
    public KeyQueryResponse<C> queryKeys(KeyQueryRequest request) throws KeyStoreException {
        // A null request or a null alias gives an empty response.
        if (request != null && request.getAlias() != null) {
            
            synchronized(mutex) {
                // Matches on the extractor id of the public-only copy, and only that copy is ever
                // returned, never the one holding the private key.
                if (localNoPrivKeyCredential != null && request.getAlias().equals(credentialIdExtractor.extract(localNoPrivKeyCredential))) {
                    return new KeyQueryResponse<>(localNoPrivKeyCredential);
                }
            }
            
        }
        
        return new KeyQueryResponse<>();
    }

    /**
     * @param enableFileChangesMonitor the enableFileChangesMonitor to set
     */
    public void setEnableFileChangesMonitor(boolean enableFileChangesMonitor) {
        // Must be set before init, which is the only place it is read.
        this.enableFileChangesMonitor = enableFileChangesMonitor;
    }

    /**
     * @param checkIntervalSecs the checkIntervalSecs to set
     */
    public void setCheckIntervalSecs(int checkIntervalSecs) {
        this.checkIntervalSecs = checkIntervalSecs;
    }

    /**
     * @param localKeystoreLocation the localKeystoreLocation to set
     */
    public void setLocalKeystoreLocation(String localKeystoreLocation) {
        this.localKeystoreLocation = localKeystoreLocation;
    }

    /**
     * @param localKeystoreType the localKeystoreType to set
     */
    public void setLocalKeystoreType(String localKeystoreType) {
        this.localKeystoreType = localKeystoreType;
    }

    /**
     * @param localKeystoreProvider the localKeystoreProvider to set
     */
    public void setLocalKeystoreProvider(String localKeystoreProvider) {
        this.localKeystoreProvider = localKeystoreProvider;
    }

    /**
     * @param localKeystorePassword the localKeystorePassword to set
     */
    public void setLocalKeystorePassword(String localKeystorePassword) {
        this.localKeystorePassword = localKeystorePassword;
    }

    /**
     * @param localKeystorePrivKeyAlias the localKeystorePrivKeyAlias to set
     */
    public void setLocalKeystorePrivKeyAlias(String localKeystorePrivKeyAlias) {
        this.localKeystorePrivKeyAlias = localKeystorePrivKeyAlias;
    }

    /**
     * @param localKeystorePrivKeyPassword the localKeystorePrivKeyPassword to set
     */
    public void setLocalKeystorePrivKeyPassword(String localKeystorePrivKeyPassword) {
        this.localKeystorePrivKeyPassword = localKeystorePrivKeyPassword;
    }

    /**
     * @param certPEMFileLocation the certPEMFileLocation to set
     */
    public void setCertPEMFileLocation(String certPEMFileLocation) {
        this.certPEMFileLocation = certPEMFileLocation;
    }

    /**
     * @param x509TrustAwareCredentialBuilder the x509TrustAwareCredentialBuilder to set
     */
    public void setX509TrustAwareCredentialBuilder(ICredentialBuilder<C> x509TrustAwareCredentialBuilder) {
        this.x509TrustAwareCredentialBuilder = x509TrustAwareCredentialBuilder;
    }

    /**
     * @param credentialIdExtractor the credentialIdExtractor to set
     */
    public void setCredentialIdExtractor(IExtractor<C, String> credentialIdExtractor) {
        this.credentialIdExtractor = credentialIdExtractor;
    }

    /**
     * @param x509CredentialCloner the x509CredentialCloner to set
     */
    public void setX509CredentialCloner(ICloner<C> x509CredentialCloner) {
        this.x509CredentialCloner = x509CredentialCloner;
    }
    
}
