/*
 * Keeps trusted credentials built from X509 certificate records held in a Storage, with a
 * concurrent in-memory cache keyed by credential id in front of it. init must run after the
 * setters: it creates the cache and fills it by loading each stored record, extracting a
 * credential from it and keying it by the id extracted from that credential. addCredential and
 * both removeCredential methods change storage first and the cache second, so a storage failure,
 * wrapped in KeyStoreException, leaves the cache untouched. Queries read only the cache and never
 * touch storage.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.pnpca.storage.NoSuchRecordException;
import pl.edu.sybeto.pnpca.storage.Record;
import pl.edu.sybeto.pnpca.storage.Storage;
import pl.edu.sybeto.pnpca.storage.StorageException;
import pl.edu.sybeto.yadda.aas.builder.IGenericBuilder;
import pl.edu.sybeto.yadda.aas.extractor.IExtractor;
import pl.edu.sybeto.yadda.aas.keystore.IEditableKeyStore;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryResponse;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreException;

/**
* Keystore that collects credentials from X509 certificates stored in 
* the {@link Storage}.
* 
* 
* @param <C> credential representation
*/
public class TrustedX509CertsStorageBasedKeystore<C> implements IEditableKeyStore<C> {

    /**logger. */
    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    /**certificate storage. */
    private Storage<X509Certificate> storage;
    
    /**internal credentials repository. */
    private Map<String, C> credentials;
    
    /**record to credential extractor. */
    private IExtractor<Record<X509Certificate>, C> recordCredentialExtractor;
    
    /**record from credential builder. */
    private IGenericBuilder<C, Record<X509Certificate>> recordBuilder;
    
    /**credential identifier extractor. */
    private IExtractor<C, String> credentialIdExtractor;
    
    /**credential to certificate extractor. */
    private IExtractor<C, X509Certificate> credentialCertificateExtractor;
    
    
    /**
     * Initializer.
     */
    public void init() throws StorageException, IOException {
        // The map is created here, so no query or edit works before init; being concurrent, it
        // lets reads and edits from different threads proceed without an explicit lock.
        credentials = new ConcurrentHashMap<String, C>();
        Collection<String> ids = storage.getAllIds();
        // A null or empty id list leaves the cache empty rather than failing.
        if (ids != null && ids.size() > 0) {
            log.debug("importing " + ids.size() + " credentials from storage...");
            for (String id : ids) {
                Record<X509Certificate> record = storage.load(id);
                C credential = recordCredentialExtractor.extract(record);
                // The cache key comes from the credential itself, not from the storage id, so
                // alias lookups use whatever the id extractor returns.
                String credId = credentialIdExtractor.extract(credential);
                log.debug("importing certificate: " + credId);
                credentials.put(credId, credential);
            }
            log.debug("importing finished!");
        } else {
            log.debug("no credentials to import from storage");
        }
    }

    @Override
    public void addCredential(C source) throws KeyStoreException {
        // A null source is ignored without error.
        if (source != null) {
            String entityId = credentialIdExtractor.extract(source);
            try {
                // The record is built from the credential and stored before the cache is updated,
                // so if store throws, the credential is not cached.
                storage.store(recordBuilder.build(source));
                credentials.put(entityId, source);
            } catch (StorageException e) {
                String message = "exception occured when storing credential " + entityId;
                log.error(message);
                throw new KeyStoreException(message, e);
            } catch (IOException e) {
                String message = "exception occured when storing credential " + entityId;
                log.error(message);
                throw new KeyStoreException(message, e);
            }
        }
    }

    @Override
    public Map<String, C> getAllCredentials() {
        // Returns the live cache itself, not a copy, so callers see later additions and removals.
        return credentials;
    }

    @Override
    public KeyQueryResponse<C> queryKeys(KeyQueryRequest request) throws KeyStoreException {
        // A null request or alias yields an empty response.
        if (request == null || request.getAlias() == null) {
            return new KeyQueryResponse<C>();
        }
        return new KeyQueryResponse<C>(credentials.get(request.getAlias()));
    }

    @Override
    public C removeCredential(C source) throws KeyStoreException {
        if (source != null) {
            String entityId = credentialIdExtractor.extract(source);
            X509Certificate cert = null;
            
            // An extractable id goes straight to removal by id; only credentials without one are
            // matched by certificate equality across all cached entries.
            if (entityId != null) {
                return removeCredential(entityId);
            } else if ((cert = credentialCertificateExtractor.extract(source)) != null) {
                Iterator<String> it = credentials.keySet().iterator(); 
                while (it.hasNext()) {
                    String currentKey = it.next();
                    X509Certificate currentCert = credentialCertificateExtractor.extract(credentials.get(currentKey));
                    // The first cached credential whose certificate equals the given one is
                    // removed and returned.
                    if (currentCert != null && cert.equals(currentCert)) {
                        try {
                            log.debug("removing requested X509 credential: " + currentKey);
                            // Storage is cleared first; if it throws, the cache keeps the entry
                            // and the exception is wrapped.
                            storage.remove(currentKey);
                            return credentials.remove(currentKey);
                        } catch (NoSuchRecordException e) {
                            throw new KeyStoreException("Couldn't remove credential " + currentKey, e);
                        } catch (IOException e) {
                            throw new KeyStoreException("Couldn't remove credential " + currentKey, e);
                        } catch (StorageException e) {
                            throw new KeyStoreException("Couldn't remove credential " + currentKey, e);
                        }
                    }
                }
            } else {
                log.error("No x509 certificate found for removal");
                return null;
            }
        }
        // Reached for a null source, and also when a certificate was given but no cached
        // credential matched it.
        return null;
    }

    @Override
    public C removeCredential(String id) throws KeyStoreException {
        if (id != null) {
            // Ids absent from the cache return null without asking storage.
            if (credentials.containsKey(id)) {
                try {
                    log.debug("removing requested X509 credential: " + id);
                    storage.remove(id);
                    // Returns the removed credential; storage is cleared before the cache, the
                    // same order addCredential uses.
                    return credentials.remove(id);
                } catch (NoSuchRecordException e) {
                    throw new KeyStoreException("Couldn't remove credential " + id, e);
                } catch (IOException e) {
                    throw new KeyStoreException("Couldn't remove credential " + id, e);
                } catch (StorageException e) {
                    throw new KeyStoreException("Couldn't remove credential " + id, e);
                }
            } else {
                /* no credential*/
                return null;
            }
        }
        return null;
    }

    // Spring

    public void setStorage(Storage<X509Certificate> storage) {
        this.storage = storage;
    }

    public void setRecordCredentialExtractor(
            IExtractor<Record<X509Certificate>, C> recordCredentialExtractor) {
        this.recordCredentialExtractor = recordCredentialExtractor;
    }

    public void setRecordBuilder(IGenericBuilder<C, Record<X509Certificate>> recordBuilder) {
        this.recordBuilder = recordBuilder;
    }

    public void setCredentialIdExtractor(IExtractor<C, String> credentialIdExtractor) {
        this.credentialIdExtractor = credentialIdExtractor;
    }

    public void setCredentialCertificateExtractor(
            IExtractor<C, X509Certificate> credentialCertificateExtractor) {
        this.credentialCertificateExtractor = credentialCertificateExtractor;
    }
}
