package org.opensaml.lite.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.Map;

import org.opensaml.lite.common.SignableSAMLObject;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.keyinfo.KeyInfoGenerator;
import org.opensaml.lite.security.keyinfo.impl.KeyInfoGeneratorFactory;
import org.opensaml.lite.security.keyinfo.impl.KeyInfoGeneratorManager;
import org.opensaml.lite.signature.digest.IDigester;
import org.opensaml.lite.signature.digest.exc.DigesterException;
import org.opensaml.lite.signature.exc.SignatureException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for simple signing.
 * The following code should explain the idea of signing by library user:
 * <code>
 * 	// signature taken from some saml object
 * 
 * 	Signature sig = someSamlObject.getSignature();
 * 	// assume we have initialized digester
 * 	IDigester digester = ...;
 * 	// assume we have initialized credential
 * 	Credential credential = ...;
 * 	// signer
 * 	Signer signer = new Signer();
 * 	signer.setDigester(digester);
 * 	// set the signature object
 * 	someSamlObject.setSignature(signer.createSignature(credential, sig));
 * </code>
 * After signing occured successfully, the signed objects will be
 * marked as signed.
 * 
 * This class generates the signature using
 * the same digester for all signature references.
 */
public class Signer implements ISigner {

	/**
	 * Class logger.
	 */
	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Digester used for calculating hash.
	 */
	private IDigester digester;

	/**
	 * Manager for keys that we'd like to include in signature referred elements.
	 */
	private KeyInfoGeneratorManager keyInfoGeneratorManager;
	
	/**
	 * Algorithm names mapper - allows mapping signature
	 * algorithm into the name understandable by JCA implementation.
	 */
	private Map<String, String> algorithmMapper;

	/**
	 * Creates a signature based on a signature context.
	 * 
	 * @throws SignatureException
	 *             thrown if there is a error generating the signature
	 * @return result of signing
	 */
	@Override
	public Signature createSignature(Credential credential, Signature signature)
			throws SignatureException {
		// create the signature value
		if (credential == null) {
			throw new SignatureException("Credential is null!");
		}
		if (credential.getPrivateKey() == null) {
			throw new SignatureException("PrivateKey is null!");
		}
		if (signature == null) {
			throw new SignatureException("Signature object is null!");
		}
		// At least one reference is required; the signature covers only these objects.
		if (signature.getContentReferences() == null || signature.getContentReferences().size() == 0) {
			throw new SignatureException("No data to be signed!");
		}

		// The digester must be set before signing; its hash algorithm id is recorded in the
		// signature.
		signature.setHashAlgorithm(digester.getHashAlgorithmId());
		// important information about signature algorithm
		signature.setSignatureAlgorithm(credential.getPrivateKey().getAlgorithm());

		// put the calculated signature to the supplied signature object
		// any signature object containting references to digested objects
		// can be provided
		signature.setSignatureValue(createSignature(credential.getPrivateKey(), getDigestedData(signature)));

		// KeyInfo is generated after the signature value and lives in the signature, not in the
		// references, so it is not part of the signed bytes.
		try {
			// here we can provide key information
			// note that null pointer exception may occur
			KeyInfoGeneratorFactory keyInfoFact = keyInfoGeneratorManager.getFactory(credential);
			// Without a matching factory the signature is still returned, only without KeyInfo.
			if (keyInfoFact != null) {
				KeyInfoGenerator keyInfoGenerator = keyInfoFact.newInstance();
				signature.setKeyInfo(keyInfoGenerator.generate(credential));
			} else {
				log.warn("cannot set KeyInfo element: got no KeyInfoGeneratorFactory for credential: "
						+ credential.getClass().getName());
			}
		} catch (NullPointerException e) {
			throw new SignatureException("Exception occured when trying to generate keyInfo!", e);
		} catch (org.opensaml.lite.security.SecurityException e) {
			throw new SignatureException("Exception occured when trying to generate keyInfo!", e);
		}

		// marks content references as signed for other API users
		for (SignableSAMLObject currentObject : signature.getContentReferences()) {
			// we need to mark what we signed!
			currentObject.setSigned(true);
		}

		// References are marked signed only after the value and KeyInfo steps completed without
		// exception.
		return signature;
	}

	/**
	 * Gets the content which was digested (one or more references).
	 * 
	 * @return content which was digested
	 * @throws SignatureException
	 *             throw if digested data cannot be collected
	 */
	private byte[] getDigestedData(Signature signature) throws SignatureException {
		// One digest per reference is appended in iteration order; with two references and a
		// 20-byte hash, 40 bytes are signed. SignatureValidator must build the same bytes.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (SignableSAMLObject currentObject : signature.getContentReferences()) {
			Signature tempSign = currentObject.getSignature();
			boolean isSigned = currentObject.isSigned();
			// Cleared so the digest includes neither the signature being produced nor an earlier
			// one; restored after the digest.
			currentObject.setSignature(null);
			currentObject.setSigned(false);
			try {
				// hash the created structure

				buffer.write(digester.digest(currentObject));
			} catch (DigesterException e) {
				throw new SignatureException("Digester exception occured when creating hash for object!", e);
			} catch (IOException e) {
				throw new SignatureException("Exception occured when creating hash for object!", e);
			} finally {
				currentObject.setSignature(tempSign);
				currentObject.setSigned(isSigned);
			}
		}

		return buffer.toByteArray();
	}

	/**
	 * Signs the context using the given signing key and signature algorithm.
	 * 
	 * @param key
	 *            the key used to sign the context
	 * 
	 * @param buffer
	 *            bytes to be signed
	 * 
	 * @return the raw, binary signature
	 * 
	 * @throws SignatureException
	 *             thrown if there is an error creating the underlying signature
	 */
	protected byte[] createSignature(PrivateKey key, byte[] buffer) throws SignatureException {
		try {
			java.security.Signature sig = java.security.Signature
					.getInstance(getTargetAlgorithmName(key.getAlgorithm()));
			sig.initSign(key);
			sig.update(buffer, 0, buffer.length);
			return sig.sign();
		} catch (java.security.SignatureException e) {
			throw new SignatureException("Exception occured when creating signature.", e);
		} catch (InvalidKeyException e) {
			throw new SignatureException("Exception occured when creating signature.", e);
		} catch (NoSuchAlgorithmException e) {
			throw new SignatureException("Exception occured when creating signature.", e);
		}
	}

	/**
	 * Maps input algorithm name into name understandable by JCA.
	 * 
	 * @param source
	 *            algorithm
	 * @return mapped name
	 */
	protected String getTargetAlgorithmName(String source) {
		if (algorithmMapper != null) {
			String result = algorithmMapper.get(source);
			return result != null ? result : source;
		} else {
			return source;
		}
	}

	/**
	 * @return the digester
	 */
	public IDigester getDigester() {
		return digester;
	}

	/**
	 * Setter for property.
	 * 
	 * @param digester
	 *            the digester to set.
	 */
	public void setDigester(IDigester digester) {
		this.digester = digester;
	}

	/**
	 * @return the keyInfoGeneratorManager
	 */
	public KeyInfoGeneratorManager getKeyInfoGeneratorManager() {
		return keyInfoGeneratorManager;
	}

	/**
	 * @param keyInfoGeneratorManager
	 *            the keyInfoGeneratorManager to set
	 */
	public void setKeyInfoGeneratorManager(KeyInfoGeneratorManager keyInfoGeneratorManager) {
		this.keyInfoGeneratorManager = keyInfoGeneratorManager;
	}

	public void setAlgorithmMapper(Map<String, String> algorithmMapper) {
		this.algorithmMapper = algorithmMapper;
	}
}
