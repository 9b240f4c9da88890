package org.opensaml.lite.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.Map;

import org.opensaml.lite.common.SignableSAMLObject;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.signature.digest.IDigester;
import org.opensaml.lite.signature.digest.exc.DigesterException;
import org.opensaml.lite.signature.exc.SignatureException;
import org.opensaml.lite.xml.validation.ValidationException;
import org.opensaml.lite.xml.validation.Validator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SAML Signature validator.
 */
public class SignatureValidator implements Validator<Signature> {

	/**
	 * Class logger.
	 */
	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Key with which signature will be validated.
	 */
	private Credential validationCredential;

	private IDigester digester;

	/**
	 * Algorithm names mapper - allows mapping signature
	 * algorithm into the name understandable by JCA implementation.
	 */
	private Map<String, String> algorithmMapper;

	/**
	 * Constructor.
	 * 
	 * @param validatingCredential
	 *            credential used to validate this signature.
	 *            credential this way may have trust level assigned to it
	 *            but usually is pseudo trustee for the signature publisher.
	 * @param digester
	 *            digester used for calculating hash.
	 *            Note that accordingly to {@link IDigester} implementation, if
	 *            different digesters were used for signing, signature validation
	 *            may fail.
	 */
	public SignatureValidator(Credential validatingCredential, IDigester digester) {
		// Without a mapper, the JCA name is the public key's own algorithm name.
		this(validatingCredential, digester, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param validatingCredential
	 *            credential used to validate this signature.
	 *            credential this way may have trust level assigned to it
	 *            but usually is pseudo trustee for the signature publisher.
	 * @param digester
	 *            digester used for calculating hash.
	 *            Note that accordingly to {@link IDigester} implementation, if
	 *            different digesters were used for signing, signature validation
	 *            may fail.
	 * @param algorithmMapper
	 *            map that gives your ability to map names of selected algorithms
	 *            to algorithms that your JCA implementation will understand.
	 *            Key is the input algorithm, value is an implementation algorithm.
	 */
	public SignatureValidator(Credential validatingCredential, IDigester digester,
			Map<String, String> algorithmMapper) {
		this.validationCredential = validatingCredential;
		this.digester = digester;
		this.algorithmMapper = algorithmMapper;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validate(Signature signature) throws ValidationException {
		log.debug("Attempting to validate signature using key from supplied credential");
		PublicKey validationKey = null;
		if (validationCredential != null) {
			// A credential holding no public key is rejected here, before the generic missing-key
			// check.
			if (validationCredential.getPublicKey() == null) {
				String errorMsg = "Got SecretKey when excpecting PublicKey! Cannot verify signature!";
				log.warn(errorMsg);
				throw new ValidationException(errorMsg);
			}
			validationKey = validationCredential.getPublicKey();
		}

		// Reached only when no validation credential was supplied.
		if (validationKey == null) {
			log.debug("Supplied credential contained no key suitable for signature validation");
			throw new ValidationException("No key available to validate signature");
		}

		log.debug("Validating signature with signature algorithm URI: {}",
				signature.getSignatureAlgorithm());
		log.debug("Validation credential key algorithm: " + validationKey.getAlgorithm()
				+ ", key instance class: " + validationKey.getClass().getName());

		try {
			// verifySignature returns false on a mismatch and throws only on processing errors;
			// both end in ValidationException, with different messages.
			if (verifySignature(validationKey, signature)) {
				log.debug("Signature validated with key from supplied credential");
				return;
			}
		} catch (SignatureException e) {
			throw new ValidationException("Unable to evaluate key against signature", e);
		}

		log.debug("Signature did not validate against the credential's key");
		throw new ValidationException("Signature did not validate against the credential's key");
	}

	/**
	 * Validates the signature value of the given signature against the digest of its references.
	 * 
	 * @param key
	 *            validation key.
	 * @param signature
	 *            to be validated.
	 * @return true if it validates, false if it doesn't
	 * @throws SignatureException
	 *             throw if there is some error with signature processing.
	 */
	public boolean verifySignature(PublicKey key, Signature signature) throws SignatureException {
		if (key == null) {
			throw new SignatureException("PublicKey is null!");
		}
		if (signature == null) {
			throw new SignatureException("Signature object is null!");
		}
		// An empty reference list is rejected so an empty digest buffer is never verified.
		if (signature.getContentReferences() == null || signature.getContentReferences().size() == 0) {
			throw new SignatureException("No data signed!");
		}
		if (signature.getSignatureValue() == null) {
			throw new SignatureException("No signature value found!");
		}
		// The signed bytes are rebuilt from the references with the configured digester, which
		// must match the one Signer used.
		return verifySignature(key, getDigestedData(signature), signature.getSignatureValue());
	}

	/**
	 * Validates the signature value of the given Signature.
	 * 
	 * @param key
	 *            PublicKey of signer
	 * @param buffer
	 *            bytes which were signed
	 * @param signature
	 *            signature to verify over the value of SignatureValue
	 * @return true if the signature could be validated against the given content with the given key, false
	 *         otherwise
	 * @throws SignatureException
	 *             thrown if there is an error during signature verification
	 */
	protected boolean verifySignature(PublicKey key, byte[] buffer, byte[] signature) throws SignatureException {
		try {
			// The JCA algorithm comes from the key, not from the algorithm recorded in the
			// signature, and passes through getTargetAlgorithmName.
			java.security.Signature sig = java.security.Signature
					.getInstance(getTargetAlgorithmName(key.getAlgorithm()));

			sig.initVerify(key);
			// The buffer is the concatenation of per-reference digests, not the raw content.
			sig.update(buffer, 0, buffer.length);

			return sig.verify(signature);
		} catch (java.security.SignatureException e) {
			throw new SignatureException("Exception occured when verifying signature.", e);
		} catch (InvalidKeyException e) {
			throw new SignatureException("Exception occured when verifying signature.", e);
		} catch (NoSuchAlgorithmException e) {
			throw new SignatureException("Exception occured when verifying signature.", e);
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
			// Names missing from the mapper are used unchanged.
			return result != null ? result : source;
		} else {
			return source;
		}
	}

	/**
	 * Gets the content which was digested.
	 * 
	 * @return content which was digested
	 * @throws SignatureException
	 *             throw if digested data cannot be collected
	 */
	private byte[] getDigestedData(Signature signature) throws SignatureException {
		// Must mirror Signer.getDigestedData: same reference order, same digester, same cleared
		// state, or the bytes differ and verification fails.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		for (SignableSAMLObject currentObject : signature.getContentReferences()) {
			Signature tempSign = currentObject.getSignature();
			boolean isSigned = currentObject.isSigned();
			// The embedded signature and signed flag are cleared so the digest covers the object
			// as it was before signing.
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
				// The object's original signature and flag are put back after its digest is written.
				currentObject.setSignature(tempSign);
				currentObject.setSigned(isSigned);
			}
		}

		return buffer.toByteArray();
	}

	public IDigester getDigester() {
		return digester;
	}

	public void setDigester(IDigester digester) {
		this.digester = digester;
	}

	public void setAlgorithmMapper(Map<String, String> algorithmMapper) {
		this.algorithmMapper = algorithmMapper;
	}
}
