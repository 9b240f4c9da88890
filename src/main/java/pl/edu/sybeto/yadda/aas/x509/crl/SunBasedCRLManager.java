package pl.edu.sybeto.yadda.aas.x509.crl;

import java.io.InputStream;
import java.net.URL;
import java.security.NoSuchProviderException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

import sun.security.x509.CRLDistributionPointsExtension;
import sun.security.x509.DistributionPoint;
import sun.security.x509.GeneralName;
import sun.security.x509.X509CRLImpl;
import sun.security.x509.X509CertImpl;

/**
 * An implementation based on the Sun Internal Implementation.
 * <p>Uses Internal Sun Classes so it can only be used under the Sun JVM.
 */
@SuppressWarnings("restriction")
public class SunBasedCRLManager implements ICRLManager {

    private static final String URI_NAME_PREFIX = "URIName: ";
    
	/** Class logger. */
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * The cache is static, so it is shared by all managers. It is keyed by distribution-point URL
	 * and guarded by locking on the map itself.
	 */
	private static Map<String, CRL> crlMap = new HashMap<>();
	
	private IDateTimeProvider dateTimeProvider;
	
	private String certificateFactoryType;
	
	private String certificateFactoryProv;
	
	private CertificateFactory certificateFactory;
	
	/**
	 * No specific certificate factory. Will be created by manager.
	 */
	public SunBasedCRLManager() {
	}
	
	/**
	 * Specific certificate factory.
	 * 
	 * @param certificateFactory
	 */
	public SunBasedCRLManager(CertificateFactory certificateFactory) {
		this.certificateFactory = certificateFactory;
	}
	
	/**
	 * Initialize CertificateFactory.
	 * 
	 * @throws CertificateException
	 * @throws NoSuchProviderException
	 */
	public void init() throws CertificateException, NoSuchProviderException {
		// The factory is built only when none was injected. The type and provider setters must run
		// before init.
		if (certificateFactory == null) {
			log.debug("initializing CertificateFactory");
			certificateFactory = CertificateFactory.getInstance(certificateFactoryType, certificateFactoryProv);		
		}
	}
	
	
	/* (non-Javadoc)
	 * @see pl.edu.sybeto.yadda.aas.x509.crl.ICRLManager#getCRLCollection(java.util.Collection)
	 */
	@Override
	public Collection<CRL> getCRLCollection(Collection<X509Certificate> certs) throws CRLException {
		// A null or empty input yields an immutable empty set. The HashSet merges a CRL returned
		// for several certificates.
		if (certs != null && certs.size() > 0) {
			Collection<CRL> results = new HashSet<>();
			for (X509Certificate certificate : certs) {
				Collection<CRL> localRes = loadCRL(certificate);
				if (localRes != null && localRes.size() > 0) {
					results.addAll(localRes);
				}
			}
			return results;
		} else {
			return Collections.emptySet();
		}
	}

	/**
	 * Load CRL.
	 * 
	 * @param certificate
	 * @return CRL
	 * @throws CRLException 
	 */
	protected Collection<CRL> loadCRL(X509Certificate certificate) throws CRLException {
		// This cast sits outside the try, so a certificate that is not the Sun implementation
		// throws ClassCastException unwrapped.
		X509CertImpl certificateImpl = (X509CertImpl)certificate;
		//detect if we have an extension
		CRLDistributionPointsExtension crlDistrPointsExt = certificateImpl.getCRLDistributionPointsExtension();
		if (crlDistrPointsExt != null) {

			try {
				// get distribution points
				Collection<CRL> results = new HashSet<>();

				List<DistributionPoint> distributionPoints = crlDistrPointsExt.get(CRLDistributionPointsExtension.POINTS);
				for (DistributionPoint distrPoint : distributionPoints) {
					List<GeneralName> generalNames = distrPoint.getFullName().names();
					for (GeneralName generalName : generalNames) {
						String generalNameString = generalName.toString();
						// Only URI-form names with an http, https or ftp URL are fetched. The
						// 9-character "URIName: " prefix is stripped to get the URL.
						if (generalNameString.startsWith(URI_NAME_PREFIX)) {
							String crlURLString = generalNameString.substring(URI_NAME_PREFIX.length());
							URL crlURL = new URL(crlURLString);
							if (!BCBasedCRLManager.isSupportedCRLScheme(crlURL.getProtocol())) {
								log.error("unsupported CRL URL: " + crlURLString
										+ ", only http, https and ftp based URLs are supported!");
								continue;
							}
							
							X509CRLImpl crlImpl = null;
							
							//FIXME consider a possibility to extract it to another class (this is tricky part)
							synchronized (crlMap) {
								// The lock is held across the download too, so a fetch of any URL
								// makes every other lookup wait, up to the download timeouts. A
								// cached CRL is dropped once its
								// next-update time is before the provider's current time.
								crlImpl = (X509CRLImpl)crlMap.get(crlURLString);
								//check the validity of the CRL
								if (crlImpl != null && crlImpl.getNextUpdate().before(new Date(dateTimeProvider.getCurrentDateTime().getMillis()))) {
									//the CRL is old, we need a new one
									crlMap.remove(crlURLString);
									crlImpl = null;
								}
								
								if (crlImpl == null) { //either the CRL is not there or it is overdue
									// The stream is closed even if parsing fails. The map is
									// filled only after a successful parse.
									InputStream crlInputStream = BCBasedCRLManager.openCRLStream(crlURL);
									try {
										crlImpl = (X509CRLImpl)certificateFactory.generateCRL(crlInputStream);
									} finally {
										crlInputStream.close();
									}
									crlMap.put(crlURLString, crlImpl);

								}
								
								//we have a correct CRL
								results.add(crlImpl);
							}

						}
					}
				}
				
				return results;
			} catch (Exception ex) { //wrap with CRLException
				throw new CRLException(ex);
			}
		} else { //no CRL generated
			// Null means the certificate has no distribution-point extension; getCRLCollection
			// skips it.
			return null;
		}
	}
	
	/**
	 * Set date time provider (might be needed to manage certificate expirations).
	 * @param dateTimeProvider
	 */
	@Required
	public void setDateTimeProvider(IDateTimeProvider dateTimeProvider) {
		this.dateTimeProvider = dateTimeProvider;
	}

	public void setCertificateFactoryType(String certificateFactoryType) {
		this.certificateFactoryType = certificateFactoryType;
	}

	public void setCertificateFactoryProv(String certificateFactoryProv) {
		this.certificateFactoryProv = certificateFactoryProv;
	}
	
	
}
