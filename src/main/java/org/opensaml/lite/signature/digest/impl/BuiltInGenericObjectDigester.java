package org.opensaml.lite.signature.digest.impl;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.opensaml.lite.common.SAMLObject;
import org.opensaml.lite.signature.digest.IDigester;
import org.opensaml.lite.signature.digest.exc.DigesterException;

/**
 * Class uses Java Built-in libraries to performe the digestion operations on data.
 * 
 */
public class BuiltInGenericObjectDigester implements IDigester {

    /** MD5 hash identifier. */
    public static final String HASH_ALGORITHM_MD5 = "MD5";

    /** SHA1 hash identifier. */
    public static final String HASH_ALGORITHM_SHA1 = "SHA1";

    /** Hash algorithm identifier used by instance of this class. */
    protected String hashAlgorithmId;

    public BuiltInGenericObjectDigester() {
        super();
        hashAlgorithmId = HASH_ALGORITHM_MD5;
    }

    @Override
    public byte[] digest(SAMLObject source) throws DigesterException {
        return digestData(source, hashAlgorithmId);
    }
    
    /**
     * Calculates a hash on the input source data.
     * 
     * @param sourceData the source data
     * @param hashAlgorithm the algorithm used to compute the hash
     * 
     * @return the computed hash
     * 
     * @throws DigesterException thrown if the source data is null or the hash can
     *             not be computed over the source data
     */
    public static byte[] digestData(Serializable sourceData, String hashAlgorithm) throws DigesterException {

        if (sourceData == null) {
            throw new DigesterException("Null sourceData passed to digestion!");
        }

        return digestData(ObjectDigesterHelper.getBytes(sourceData), hashAlgorithm);
    }

    /**
     * Compute hash value over specified raw bytes.
     * 
     * @param sourceData the raw data used to compute hash value
     * @param hashAlgorithm the hash algorithm name
     * 
     * @return computed hash value
     * 
     * @throws DigesterException thrown if there is a problem computing the hash
     */
    public static byte[] digestData(byte[] sourceData, String hashAlgorithm) throws DigesterException {

        if (sourceData == null) {
            throw new DigesterException("No data to be digested!");
        }

        try {
            MessageDigest algorithm = MessageDigest.getInstance(hashAlgorithm);

            algorithm.reset();
            algorithm.update(sourceData);

            return algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new DigesterException("Exception occured when digesting data!",
                    e);
        }
    }

    /** {@inheritDoc} */
    public String getHashAlgorithmId() {
        return hashAlgorithmId;
    }

    /**
     * @param hashAlgorithmId The hashAlgorithmId to set.
     */
    public void setHashAlgorithmId(String hashAlgorithmId) {
        this.hashAlgorithmId = hashAlgorithmId;
    }
}
