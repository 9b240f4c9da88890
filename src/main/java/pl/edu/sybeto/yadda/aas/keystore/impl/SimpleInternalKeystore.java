/*
 * Generates fresh key pairs in init and turns them into credentials through the injected builder,
 * then clones public-only copies with the cloner. It uses either one shared pair for both signing
 * and encryption, or separate signing and encryption pairs. Setters must be called before init,
 * and all getters return null until init has run. queryKeys and getAllCredentials expose only the
 * public-only copies, keyed by the extractor.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

import org.opensaml.lite.common.impl.SecureRandomIdentifierGenerator;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.TrustLevel;

import pl.edu.sybeto.yadda.aas.credential.builder.CredentialDTO;
import pl.edu.sybeto.yadda.aas.credential.builder.ICredentialBuilder;
import pl.edu.sybeto.yadda.aas.credential.cloner.ICloner;
import pl.edu.sybeto.yadda.aas.extractor.IExtractor;
import pl.edu.sybeto.yadda.aas.keystore.IInternalKeyStore;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryRequest;
import pl.edu.sybeto.yadda.aas.keystore.KeyQueryResponse;
import pl.edu.sybeto.yadda.aas.keystore.KeyStoreException;
import pl.edu.sybeto.yadda.aas.utils.SecurityUtils;

public class SimpleInternalKeystore<C> implements IInternalKeyStore<C> {
    
    /**
     * Joined with a random identifier to form each DTO id, so every init gives new ids.
     */
    private static final String ALIAS_NAME_PREFIX = "SIKS#";

    //algorithm for encryption key
    private String encryptionKeyAlgName = "RSA";
    
    //encryption key size
    private int encryptionKeySize = 2048;
    
    //algorithm for signing key
    private String signingKeyAlgName = "DSA";
    
    //signing key size
    private int signingKeySize = 1024;
    
    //flag indicating if one key pair should be used for encryption and signing
    private boolean useSignKeyPairForEncryption = false;
    
    /**
     * Assigned only in init, like the other three credential fields.
     */
    private C signingCredential = null;
    
    private C encryptionCredential = null;
    
    private C signingNoPrivKeyCredential = null;
    
    private C encryptionNoPrivKeyCredential = null;
    
    /**
     * Trust level set on every generated credential.
     */
    protected TrustLevel localTrustLevel = TrustLevel.OWN_TRUST;

    private ICredentialBuilder<C> trustAwareCredentialBuilder;
    
    private IExtractor<C, String> credentialIdExtractor;

    private ICloner<C> trustAwareCredentialCloner;
    
    
    public void init() throws Exception {
        
        SecureRandomIdentifierGenerator idGen = new SecureRandomIdentifierGenerator();
        
        // Shared mode uses the signing algorithm and size (DSA, 1024 bits by default) with
        // UNSPECIFIED usage. The encryption settings are not read, and encryptionCredential is the
        // very same object as signingCredential.
        if (useSignKeyPairForEncryption) {
            CredentialDTO dto = new CredentialDTO(ALIAS_NAME_PREFIX + idGen.generateIdentifier());
            KeyPair keyPair = SecurityUtils.generateKeyPair(signingKeyAlgName, signingKeySize);
            
            dto.setPrivateKey(keyPair.getPrivate());
            dto.setPublicKey(keyPair.getPublic());
            dto.setUsageType(Credential.UsageType.UNSPECIFIED);
            dto.setTrustLevel(localTrustLevel);
            
            signingCredential = trustAwareCredentialBuilder.build(dto);
            encryptionCredential = signingCredential;
        } else {
            // In separate mode there is a signing pair (default DSA, 1024 bits) and an encryption
            // pair (default RSA, 2048 bits), each with its own id and usage type.
            CredentialDTO signDTO = new CredentialDTO(ALIAS_NAME_PREFIX + idGen.generateIdentifier());
            KeyPair signKeyPair = SecurityUtils.generateKeyPair(signingKeyAlgName, signingKeySize);
            
            signDTO.setPrivateKey(signKeyPair.getPrivate());
            signDTO.setPublicKey(signKeyPair.getPublic());
            signDTO.setUsageType(Credential.UsageType.SIGNING);
            signDTO.setTrustLevel(localTrustLevel);
            
            signingCredential = trustAwareCredentialBuilder.build(signDTO);
            
            CredentialDTO encDTO = new CredentialDTO(ALIAS_NAME_PREFIX + idGen.generateIdentifier());
            KeyPair encKeyPair = SecurityUtils.generateKeyPair(encryptionKeyAlgName, encryptionKeySize);
            
            encDTO.setPrivateKey(encKeyPair.getPrivate());
            encDTO.setPublicKey(encKeyPair.getPublic());
            encDTO.setUsageType(Credential.UsageType.ENCRYPTION);
            encDTO.setTrustLevel(localTrustLevel);
            
            encryptionCredential = trustAwareCredentialBuilder.build(encDTO);
        }
        
        // In shared mode the same credential is cloned twice, giving two separate public-only
        // copies.
        signingNoPrivKeyCredential = trustAwareCredentialCloner.clone(signingCredential, false);
        encryptionNoPrivKeyCredential = trustAwareCredentialCloner.clone(encryptionCredential, false);
    }
    
    @Override
    public C getInternalEncryptionCredential() {
        return encryptionCredential;
    }

    @Override
    public C getInternalSigningCredential() {
        return signingCredential;
    }

    @Override
    public C getInternalEncryptionCredentialNoPrivKey() {
        return encryptionNoPrivKeyCredential;
    }

    @Override
    public C getInternalSigningCredentialNoPrivKey() {
        return signingNoPrivKeyCredential;
    }

    @Override
    public KeyQueryResponse<C> queryKeys(KeyQueryRequest request) throws KeyStoreException {
        if (request != null && request.getAlias() != null) {
        
            // The encryption copy is checked first, so it is the one returned when both copies map
            // to the same id.
            if (encryptionNoPrivKeyCredential != null && request.getAlias().equals(credentialIdExtractor.extract(encryptionNoPrivKeyCredential))) {
                return new KeyQueryResponse<C>(encryptionNoPrivKeyCredential);
            }
            
            if (signingNoPrivKeyCredential != null && request.getAlias().equals(credentialIdExtractor.extract(signingNoPrivKeyCredential))) {
                return new KeyQueryResponse<C>(signingNoPrivKeyCredential);
            }
        }
            
        return new KeyQueryResponse<C>();
    }

    @Override
    public Map<String, C> getAllCredentials() {
        
        // Holds at most two entries. If both copies map to the same id, the encryption copy
        // replaces the signing one.
        Map<String, C> result = new HashMap<String, C>();
        
        if (signingNoPrivKeyCredential != null) {
            result.put(credentialIdExtractor.extract(signingNoPrivKeyCredential), signingNoPrivKeyCredential);
        }
        
        if (encryptionNoPrivKeyCredential != null) {
            result.put(credentialIdExtractor.extract(encryptionNoPrivKeyCredential), encryptionNoPrivKeyCredential);
        }
        
        return result;
    }


    /**
     * Used only when useSignKeyPairForEncryption is false.
     */
    public void setEncryptionKeyAlgName(String encryptionKeyAlgName) {
        this.encryptionKeyAlgName = encryptionKeyAlgName;
    }


    public void setEncryptionKeySize(int encryptionKeySize) {
        this.encryptionKeySize = encryptionKeySize;
    }


    public void setSigningKeyAlgName(String signingKeyAlgName) {
        this.signingKeyAlgName = signingKeyAlgName;
    }


    public void setSigningKeySize(int signingKeySize) {
        this.signingKeySize = signingKeySize;
    }


    /**
     * Read only in init, so it must be set before init is called.
     */
    public void setUseSignKeyPairForEncryption(boolean useSignKeyPairForEncryption) {
        this.useSignKeyPairForEncryption = useSignKeyPairForEncryption;
    }

    /**
     * @param trustAwareCredentialBuilder the trustAwareCredentialBuilder to set
     */
    public void setTrustAwareCredentialBuilder(ICredentialBuilder<C> trustAwareCredentialBuilder) {
        this.trustAwareCredentialBuilder = trustAwareCredentialBuilder;
    }

    /**
     * @param credentialIdExtractor the credentialIdExtractor to set
     */
    public void setCredentialIdExtractor(IExtractor<C, String> credentialIdExtractor) {
        this.credentialIdExtractor = credentialIdExtractor;
    }

    /**
     * @param trustAwareCredentialCloner the trustAwareCredentialCloner to set
     */
    public void setTrustAwareCredentialCloner(ICloner<C> trustAwareCredentialCloner) {
        this.trustAwareCredentialCloner = trustAwareCredentialCloner;
    }

}
