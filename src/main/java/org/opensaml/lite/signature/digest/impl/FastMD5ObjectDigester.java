package org.opensaml.lite.signature.digest.impl;

import com.twmacinta.util.MD5;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.signature.digest.IDigester;
import org.opensaml.lite.signature.digest.exc.DigesterException;

/**
 * Class uses third party MD5 implementation to performe the digestion operations on data.
 * 
 */
public class FastMD5ObjectDigester implements IDigester {

    /** MD5 hash identifier. */
    public static final String HASH_ALGORITHM = "MD5";
    
    
    /** 
     * Flag indicates if native library should be used to digest messages.
     * If set to false pure java implemetaion will be used.
     */
    protected boolean initNativeLibrary = true;

    public FastMD5ObjectDigester() {
        super();
    }
      
    public void init (){
        MD5.initNativeLibrary(initNativeLibrary);
    }

    @Override
    public String getHashAlgorithmId() {
        return HASH_ALGORITHM;
    }

    @Override
    public byte[] digest(SAMLObject source) throws DigesterException {
        if (source == null) {
            throw new DigesterException("Null sourceData passed to digestion!");
        }

        return digestData(ObjectDigesterHelper.getBytes(source));
    }
    
    /**
     * Computes hash value over specified raw bytes.
     * 
     * @param sourceData the raw data used to compute hash value
     * 
     * @return computed hash value
     * 
     * @throws DigesterException thrown if there is a problem computing the hash
     */
    public byte[]  digestData(byte[] sourceData) throws DigesterException {
        try {
            MD5 digester = new MD5();
            digester.Update(sourceData);
            return digester.Final();
        } catch (Exception e) {
            throw new DigesterException("Exception occured when digesting data!",
                    e);
        }
    }

    /**
     * @param initNativeLibrary The initNativeLibrary to set.
     */
    public void setInitNativeLibrary(boolean initNativeLibrary) {
        this.initNativeLibrary = initNativeLibrary;
    }
}
