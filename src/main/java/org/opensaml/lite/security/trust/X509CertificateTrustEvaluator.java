package org.opensaml.lite.security.trust;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.extractor.IExtractor;
import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;
import pl.edu.sybeto.yadda.aas.x509.crl.ICRLManager;

/**
 * Trust evaluator based on X509 certificates extracted from credentials.
 * It can also handle certificate revocation status determination by defining a
 * {@link pl.edu.sybeto.yadda.aas.x509.crl.ICRLManager} bean.<br/>
 * <b>Note:</b> the bean only handles java.security.cert.X509Certificate.<br/>
 * Bean approach requires setting of time provider in order to check certs for proper validity dates.
 * It requires the following properties when configured:<br/>
 * <ul>
 * <li>dateTimeProvider (required) - time provider allowing to get JodaTime instances for current date time</li>
 * <li>certificateFactoryProv (optional) - JCA cert. factory provider;
 * defaults to "BC"</li>
 * <li>certificateFactoryType (optional) - defaults to "X.509"</li>
 * <li>validatorAlgorithm (optional) - defaults to "PKIX"</li>
 * <li>validatorProv (optional) - defaults to "BC"</li>
 * <li>crlManager (optional) - pluggable CRL manager </li>
 * <li>credentialCertificateExtractor (required) - certificate extractor from credential holding this
 * certificate</li>
 * <li>credentialIdExtractor (required) - for log. purposes, you need to extract nice ID that can be shown publicly
 * </li>
 * </ul>
 * 
 * @param <C>
 *            credential interface
 */
public class X509CertificateTrustEvaluator<C> implements ITrustEvaluator<C> {

	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Time provider.
	 */
	private IDateTimeProvider dateTimeProvider;
	/**
	 * CRL manager.
	 */
	private ICRLManager crlManager;
	/**
	 * JCA (Java Cryptography Architecture) certificate factory
	 * engine and provider name.
	 */
	private String certificateFactoryType = "X.509";
	/**
	 * The "BC" default needs the BouncyCastle provider registered with the JCA; otherwise init
	 * fails with NoSuchProviderException.
	 */
	private String certificateFactoryProv = "BC";
	/**
	 * JCA (Java Cryptography Architecture) certificate validator
	 * engine and provider name.
	 */
	private String validatorAlgorithm = "PKIX";
	/**
	 * The same provider registration applies to the validator; an unknown provider makes init
	 * throw.
	 */
	private String validatorProv = "BC";

	/**
	 * Cert. factory initialized earlier or by init.
	 */
	private CertificateFactory certificateFactory;

	/**
	 * Cert. validator initialized in init.
	 */
	private CertPathValidator validator;

	/**
	 * Helper extractor for extracting certificate from a credential
	 * holding it.
	 */
	private IExtractor<C, X509Certificate> credentialCertificateExtractor;

	/**
	 * Helper extractor for extracting credential ID.
	 * ID should be unique and understandable by humans.
	 */
	private IExtractor<C, String> credentialIdExtractor;

	/**
	 * Default constructor.
	 */
	public X509CertificateTrustEvaluator() {
		// this constructor is left for object building with setters
	}

	/**
	 * Constructor that allows latching a predefined cert. factory.
	 * If certificate factory is not set by this, it should be
	 * initialized by {@link #init()} method.
	 * 
	 * @param certificateFactory
	 *            certificate factory provider.
	 */
	public X509CertificateTrustEvaluator(CertificateFactory certificateFactory) {
		// init keeps a factory passed here and then only creates the validator.
		this.certificateFactory = certificateFactory;
	}

	/**
	 * Initalize validator and certificate factory if
	 * it's not set.
	 * 
	 * @throws CertificateException
	 * @throws NoSuchProviderException
	 * @throws NoSuchAlgorithmException
	 */
	public void init() throws CertificateException, NoSuchProviderException, NoSuchAlgorithmException {
		if (certificateFactory == null) {
			log.debug("initializing CertificateFactory");
			certificateFactory = CertificateFactory.getInstance(certificateFactoryType, certificateFactoryProv);
		}
		// The validator is assigned only here, so init must run before validate.
		validator = CertPathValidator.getInstance(validatorAlgorithm, validatorProv);
	}

	/**
	 * X509 certificate is trusted if it equals one of the trusted certificates
	 * or can be chained to one of the trusted CA certificates. Validation is performed
	 * at the date supplied by the time provider.
	 * If an error occurs, false is returned.
	 * Also verifies CRL statuses if CRL manager is available.<br/>
	 * It throws no exceptions, all caught and logged.
	 * 
	 * @param untrustedCredential
	 *            untrusted credential
	 * @param trustedCredentials
	 *            credential we trust. CA certificates of the presented set will be used as trust anchors.
	 * @return
	 *         true if you can build up a trusted certificate chain for given certificate
	 *         using trusted CA certificates as trust anchors.
	 */
	@Override
	public boolean validate(C untrustedCredential, Iterable<C> trustedCredentials) {
		// the arguments must be non-null
		if (untrustedCredential == null || trustedCredentials == null) {
			// Null arguments give false rather than an exception.
			return false;
		}
		// Only the checked exceptions caught below become false; runtime exceptions, such as one
		// from an unset extractor, reach the caller.
		try {
			// test if the direct comparison between credentials brings
			// positive effect
			if (validateDirectly(untrustedCredential, trustedCredentials)) {
				// An exact certificate match returns here, before the validity date and CRL checks
				// below are applied.
				log.info("untrusted credential validated succesfully by direct comparison");
				return true;
			}

			// Prepare processing structures
			List<X509Certificate> certificateChain = new ArrayList<X509Certificate>();
			X509Certificate untrustedCert = credentialCertificateExtractor.extract(untrustedCredential);
			// The path holds only the untrusted certificate, so PKIX succeeds only when a trusted
			// CA certificate issued it directly; no intermediate certificates are added to the
			// path.
			certificateChain.add(untrustedCert);

			// create validation chain out of certificates contained in crendentials
			CertPath certPath = certificateFactory.generateCertPath(certificateChain);

			// extract trusted certificates from trusted credentials and transfor them into trust anchors
			// which are understandable by supplied validator
			Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
			// If no trusted credential is a CA, the anchor set stays empty; PKIXParameters then
			// throws InvalidAlgorithmParameterException and the result is false.
			for (C currentTrustedCred : trustedCredentials) {
				X509Certificate currentTrustedCert = credentialCertificateExtractor.extract(currentTrustedCred);
				// Trusted credentials without a CA basic constraint are not anchors, but they can
				// still match through validateDirectly.
				if (isCACertificate(currentTrustedCert)) {
					trustAnchors.add(new TrustAnchor(currentTrustedCert, null));
				} else {
					log.debug("cannot use as an anchor, not CA certificate: " + currentTrustedCert);
				}
			}

			// set up parameters based on settings and environment
			PKIXParameters params = new PKIXParameters(trustAnchors);

			// check if certificate is active
			params.setDate(new Date(dateTimeProvider.getCurrentDateTime().getMillis()));

			// if we have CRL manager, then set the appropriate collection
			if (crlManager != null) {
				// CRLs are requested for the one-element chain built above.
				Collection<CRL> crlCollection = crlManager.getCRLCollection(certificateChain);
				// With a non-empty collection, revocation checking stays at its PKIXParameters
				// default of enabled and uses these CRLs.
				if (!crlCollection.isEmpty()) {
					params.addCertStore(
							CertStore.getInstance("Collection", new CollectionCertStoreParameters(crlCollection)));
				} else {
					// disable revocation checks when we get no CRL to check
					params.setRevocationEnabled(false);
				}
			} else {
				// disable revocation checks by default
				// when there is no CRL manager
				log.warn("no CRLManager specified, CRLs will not be verified!");
				params.setRevocationEnabled(false);
			}

			// Do the validation and if it succeeds, return true
			// On exception, false will be returned
			PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult) validator
					.validate(certPath, params);
			// A trust anchor in the result means the path chained to one of the supplied CA
			// certificates.
			return result != null && result.getTrustAnchor() != null;
		} catch (CertPathValidatorException e) {
			// The log message extracts the credential id and certificate again, so both extractors
			// also run on this failure path.
			log.error(
					"credential did not validate succesfully, credential id: "
							+ credentialIdExtractor.extract(untrustedCredential)
							+ ", containing certificate: "
							+ credentialCertificateExtractor.extract(untrustedCredential),
					e);
		} catch (CertificateException e) {
			log.error(
					"problem occured when evaluating trust to credential id: "
							+ credentialIdExtractor.extract(untrustedCredential)
							+ ", containing certificate: "
							+ credentialCertificateExtractor.extract(untrustedCredential),
					e);
		} catch (CRLException e) {
			log.error(
					"problem occured when initializing CRL list for credential id: "
							+ credentialIdExtractor.extract(untrustedCredential)
							+ ", containing certificate: "
							+ credentialCertificateExtractor.extract(untrustedCredential),
					e);
		} catch (InvalidAlgorithmParameterException e) {
			log.error(
					"problem occured when evaluating trust to credential id: "
							+ credentialIdExtractor.extract(untrustedCredential)
							+ ", containing certificate: "
							+ credentialCertificateExtractor.extract(untrustedCredential),
					e);
		} catch (NoSuchAlgorithmException e) {
			log.error(
					"problem occured when evaluating trust to credential id: "
							+ credentialIdExtractor.extract(untrustedCredential)
							+ ", containing certificate: "
							+ credentialCertificateExtractor.extract(untrustedCredential),
					e);
		}
		// this handles any kind of exception
		return false;
	}

	/**
	 * Test if certificates are the same.
	 * 
	 * @param untrustedCredential
	 * @param trustedCredentials
	 * @return if direct certificate check succeeds.
	 */
	boolean validateDirectly(C untrustedCredential, Iterable<C> trustedCredentials) {
		// try to validate directly by comparing the untrusted cert
		// with ones set as anchors
		X509Certificate untrustedCert = credentialCertificateExtractor.extract(untrustedCredential);
		// A credential without a certificate never matches directly.
		if (untrustedCert != null) {
			for (C trustedCred : trustedCredentials) {
				X509Certificate extractedCert = credentialCertificateExtractor.extract(trustedCred);
				// Certificate equality compares encoded forms, so only a byte-identical
				// certificate matches.
				if (extractedCert != null && extractedCert.equals(untrustedCert)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Simple check for Basic constraints.
	 * 
	 * @param cert
	 *            certificate to verify
	 * @return if certificate is a CA
	 */
	protected boolean isCACertificate(X509Certificate cert) {
		// A null certificate counts as not a CA, so such trusted credentials are skipped instead
		// of failing validation.
		if (cert != null) {
			// returns -1 if certificate is not a CA
			return cert.getBasicConstraints() >= 0;
		} else {
			return false;
		}
	}

	/**
	 * Setter for property.
	 * 
	 * @param dateTimeProvider
	 *            time provider.
	 */
	@Required
	public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
		// validate reads the current time from this provider for every path check; there is no
		// fallback to the system clock.
		this.dateTimeProvider = dateTimeProvider;
	}

	/**
	 * Setter for property.
	 * 
	 * @param crlManager
	 *            crl manager.
	 */
	public void setCrlManager(ICRLManager crlManager) {
		this.crlManager = crlManager;
	}

	/**
	 * Setter for property.
	 * 
	 * @param certificateFactoryType
	 *            certificate factory type.
	 */
	public void setCertificateFactoryType(String certificateFactoryType) {
		this.certificateFactoryType = certificateFactoryType;
	}

	/**
	 * Setter for property.
	 * 
	 * @param certificateFactoryProv
	 *            cert. factory provider.
	 */
	public void setCertificateFactoryProv(String certificateFactoryProv) {
		this.certificateFactoryProv = certificateFactoryProv;
	}

	/**
	 * Setter for property.
	 * 
	 * @param validatorAlgorithm
	 *            validation algorithm.
	 */
	public void setValidatorAlgorithm(String validatorAlgorithm) {
		this.validatorAlgorithm = validatorAlgorithm;
	}

	/**
	 * Setter for property.
	 * 
	 * @param validatorProv
	 *            validator provider.
	 */
	public void setValidatorProv(String validatorProv) {
		this.validatorProv = validatorProv;
	}

	/**
	 * Setter for property.
	 * 
	 * @param credentialCertificateExtractor
	 *            cred. certificate extractor.
	 */
	public void setCredentialCertificateExtractor(IExtractor<C, X509Certificate> credentialCertificateExtractor) {
		this.credentialCertificateExtractor = credentialCertificateExtractor;
	}

	/**
	 * Setter for property.
	 * 
	 * @param credentialIdExtractor
	 *            credential ID extractor.
	 */
	public void setCredentialIdExtractor(IExtractor<C, String> credentialIdExtractor) {
		this.credentialIdExtractor = credentialIdExtractor;
	}
}
