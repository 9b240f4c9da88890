/*
 * Keeps an editable, concurrent map of credentials keyed by entity id, and hands
 * internal-credential requests to an IInternalKeyStore. By default that store is a
 * SimpleInternalKeystore wired and initialised in the constructor, so it generates fresh keys.
 * getKeyStoreMapToResolve merges the added credentials with the internal public-only ones for the
 * parent resolver. Credentials can be removed by id or, when the id is null, by matching
 * certificate or public key.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.CredentialResolver;
import org.opensaml.lite.security.x509.X509Credential;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.aas.credential.builder.impl.TrustAwareCredentialBuilder;
import pl.edu.sybeto.yadda.aas.credential.cloner.impl.CredentialCloner;
import pl.edu.sybeto.yadda.aas.extractor.impl.CredentialIdExtractor;
import pl.edu.sybeto.yadda.aas.keystore.IEditableKeyStore;
import pl.edu.sybeto.yadda.aas.keystore.IInternalKeyStore;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryResponse;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreException;

public class SimpleInternalEditableKeystore extends AbstractCredentialResolvableKeystore implements IEditableKeyStore<Credential>, IInternalKeyStore<Credential>, CredentialResolver {

    protected final Logger log = LoggerFactory.getLogger(getClass());
    
    /**
     * Set by the constructor or setInternalKeystore; the four internal getters all delegate to it.
     */
    private IInternalKeyStore<Credential> internalKeystore;
    
    /**
     * Keyed by entity id. A concurrent map lets add, remove and reads run from different threads
     * without extra locking.
     */
    private Map<String, Credential> credentials = new ConcurrentHashMap<String, Credential>();

    public SimpleInternalEditableKeystore() {
        this(true);
    }
    
    /**
     * With true, it builds and wires its own SimpleInternalKeystore and calls init, which
     * generates key pairs; if init fails, the error is logged and the store stays assigned with
     * null credentials. With false, internalKeystore stays null until setInternalKeystore is
     * called.
     */
    public SimpleInternalEditableKeystore(boolean initInternalKeyStore) {
        if (initInternalKeyStore) {
            internalKeystore = new SimpleInternalKeystore<Credential>();
            ((SimpleInternalKeystore<Credential>) internalKeystore).setTrustAwareCredentialBuilder(new TrustAwareCredentialBuilder());
            ((SimpleInternalKeystore<Credential>) internalKeystore).setTrustAwareCredentialCloner(new CredentialCloner());
            ((SimpleInternalKeystore<Credential>) internalKeystore).setCredentialIdExtractor(new CredentialIdExtractor());
            
            try {
                ((SimpleInternalKeystore<Credential>) internalKeystore).init();
            } catch (Exception e) {
                log.error("exception ocurred while initializing internal keystore", e);
            }
        }
    }

    @Override
    protected Map<String, Credential> getKeyStoreMapToResolve() {
        // Works on a copy, so merging never changes the stored map. Internal entries go in last,
        // so on an id clash they replace an added credential; signing is put after encryption and
        // wins if both have the same id.
        Map<String, Credential> result = new HashMap<String, Credential>(credentials);
        
        if (internalKeystore != null) {
            Credential internalCred = null;
            
            internalCred = internalKeystore.getInternalEncryptionCredentialNoPrivKey();
            
            if (internalCred != null) {
                result.put(internalCred.getEntityId(), internalCred);
            }
            
            internalCred = internalKeystore.getInternalSigningCredentialNoPrivKey();
            
            if (internalCred != null) {
                result.put(internalCred.getEntityId(), internalCred);
            }
        }
            
        return result;
    }

    @Override
    protected Logger getLogger() {
        return log;
    }
    
    @Override
    public Map<String, Credential> getAllCredentials() {
        // Returns the live map, not a copy, so changes through it affect this store; internal
        // credentials are not included.
        return credentials;
    }

    @Override
    public KeyQueryResponse<Credential> queryKeys(KeyQueryRequest request) throws KeyStoreException {
        if (request != null && request.getAlias() != null) {
            // An unknown alias gives a response built with null.
            return new KeyQueryResponse<Credential>(credentials.get(request.getAlias()));
        }
        
        return new KeyQueryResponse<Credential>();
    }

    @Override
    public void addCredential(Credential source) throws KeyStoreException {
        // A null source is ignored, a null id throws, and an existing id is overwritten.
        if (source != null) {
            if (source.getEntityId() == null) {
                throw new KeyStoreException("Cannot add credential with null id!");
            }
            
            credentials.put(source.getEntityId(), source);
        }
    }

    @Override
    public Credential removeCredential(Credential source) throws KeyStoreException {
        
        if (source != null) {
        
            // A non-null id takes precedence; the certificate and public-key searches run only
            // when the id is null.
            if (source.getEntityId() != null) {
                return removeCredential(source.getEntityId());
            }
            
            // special treatment for X509 credentials
            if (source instanceof X509Credential) {
                
                // An X509 credential is matched by certificate equality, and the first match is
                // removed. If it has no certificate, null is returned without trying the
                // public-key search.
                if (((X509Credential)source).getEntityCertificate() != null) {
                    Iterator<String> it = credentials.keySet().iterator();
                    
                    while (it.hasNext()) {
                        String currentKey = it.next();
                        
                        if (credentials.get(currentKey) instanceof X509Credential) {
                            X509Certificate currentCert = ((X509Credential)credentials.get(currentKey)).getEntityCertificate();
                            
                            if (currentCert != null && ((X509Credential)source).getEntityCertificate().equals(currentCert)) {
                                log.debug("removing requested X509 credential: " + currentKey);
                                return credentials.remove(currentKey);
                            }
                        }
                    }
                    
                    return null;
                } 
                
                log.error("No x509 certificate found for removal");
                return null;
            }
            
            // deletion by public key
            if (source.getPublicKey() != null) {
                // Other credential types are matched by public-key equality, and the first match
                // is removed.
                Iterator<String> it = credentials.keySet().iterator();
                
                while (it.hasNext()) {
                    String currentKey = it.next();
                    
                    PublicKey currentPublKey = credentials.get(currentKey).getPublicKey();
                    
                    if (currentPublKey != null && source.getPublicKey().equals(currentPublKey)) {
                        log.debug("removing requested credential: " + currentKey);
                        return credentials.remove(currentKey);
                    }
                }
                
                return null;
            }
            
            log.error("No public key found for removal");
            return null;
        }
            
        return null;
    }

    @Override
    public Credential removeCredential(String id) throws KeyStoreException {
        // A null id returns null without touching the map.
        if (id != null) {
            return credentials.remove(id);
        }
        
        return null;
    }

    @Override
    public Credential getInternalEncryptionCredential() {
        return internalKeystore.getInternalEncryptionCredential();
    }

    @Override
    public Credential getInternalEncryptionCredentialNoPrivKey() {
        return internalKeystore.getInternalEncryptionCredentialNoPrivKey();
    }

    @Override
    public Credential getInternalSigningCredential() {
        return internalKeystore.getInternalSigningCredential();
    }

    @Override
    public Credential getInternalSigningCredentialNoPrivKey() {
        return internalKeystore.getInternalSigningCredentialNoPrivKey();
    }

    /**
     * @param internalKeystore the internalKeystore to set
     */
    public void setInternalKeystore(SimpleInternalKeystore<Credential> internalKeystore) {
        // Accepts only a SimpleInternalKeystore, although the field is typed as the interface.
        this.internalKeystore = internalKeystore;
    }
    
}
