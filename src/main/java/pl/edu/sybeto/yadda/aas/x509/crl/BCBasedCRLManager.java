/*
 * Collects the revocation lists for a set of X.509 certificates by reading each certificate's CRL
 * distribution points extension, downloading every http, https or ftp URI it names and parsing the
 * bytes with a CertificateFactory. Parsed lists are kept in a static map keyed by URL string,
 * shared by all instances, and a cached entry is replaced once its next update time is earlier
 * than the injected clock's current time. Lookup, download and parsing for one URL all happen
 * under that map's lock. init must run before the first download unless a factory was passed to
 * the constructor.
 */
package pl.edu.sybeto.yadda.aas.x509.crl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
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
import java.util.Map;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.X509CRLObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.aas.timesync.IDateTimeProvider;

/**
 * <p>
 * Implementation of CRL support is based on Bouncy Castle APIs and exposes
 * one method for obtaining CRL list basing on certificates chain. Actually,
 * certificates chain could be empty or null - this case is just ignored -
 * otherwise {@link CRLException} is fired when it is not possible to read
 * the CDP extension. For each certificate all URI based CRL distribution
 * points are obtained and the CRLs are downloaded from them. Downloaded CRLs
 * are cached until their next update date has passed.
 * </p>
 *
 */
public class BCBasedCRLManager implements ICRLManager {
    protected final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Static, so a list downloaded by one instance serves every instance; it is only read or
     * changed inside synchronized (crlMap).
     */
    private static Map<String, CRL> crlMap = new HashMap<String, CRL>();
    /** Connect and read timeout of a CRL download, which runs under the cache lock. */
    private static final int CRL_DOWNLOAD_TIMEOUT_MILLIS = 10000;
    /**
     * Must be set, since it is read whenever a cached list is found.
     */
    private IDateTimeProvider dateTimeProvider;
    
    /**
     * Type and provider name are used only by init, so setting them after init has no effect.
     */
    private String certificateFactoryType = "X.509";
    private String certificateFactoryProv = "BC";
    private CertificateFactory certificateFactory;
    
    public BCBasedCRLManager(){
        
    }
    
    /**
     * A factory given here makes init skip creating its own.
     */
    public BCBasedCRLManager(CertificateFactory certificateFactory){
        this.certificateFactory = certificateFactory;
    }
    
    /**
     * Creates the factory from type and provider only when none exists, so repeated calls do
     * nothing more; it throws NoSuchProviderException if the provider is not registered.
     */
    public void init() throws CertificateException, NoSuchProviderException{
        
        if (certificateFactory == null){
            /*
             * CertificateFactory is not thread-safe; it is created once here
             * and used only while holding the CRL cache lock.
             */
            log.debug("initializing CertificateFactory");
            certificateFactory = CertificateFactory.getInstance(certificateFactoryType, certificateFactoryProv);
            
        }
        
    }
    
    @Override
    public Collection<CRL> getCRLCollection(Collection<X509Certificate> certs) throws CRLException {
        
        // Results from all certificates are merged into one set, so a list reached through the
        // same cached entry appears once; certificates without the extension contribute nothing.
        if ((certs != null) && (certs.size() > 0)){
            Collection<CRL> results = new HashSet<CRL>();
            
            for (X509Certificate certificate : certs) {
                
                Collection<CRL> localRes = loadCRL(certificate);
                
                if ((localRes != null) && (localRes.size() > 0)){
                    results.addAll(localRes);
                }
            }
            
            return results;
        } else {
            return Collections.emptySet();
        }
    }
    
    protected Collection<CRL> loadCRL(X509Certificate certificate) throws CRLException {
        
        // getExtensionValue returns the extension as a DER-encoded OCTET STRING, so the value is
        // unwrapped twice: first to the octet string, then its contents to the CRLDistPoint
        // sequence.
        byte[] crlDistrPointsDER = certificate.getExtensionValue(X509Extensions.CRLDistributionPoints.getId());
        
        if (crlDistrPointsDER != null) {
            ASN1InputStream aIn;
            
            try {
                aIn = new ASN1InputStream(new ByteArrayInputStream(crlDistrPointsDER));
                ASN1OctetString octs = (ASN1OctetString) aIn.readObject();
                aIn = new ASN1InputStream(new ByteArrayInputStream(octs.getOctets()));
                CRLDistPoint cdp = new CRLDistPoint((ASN1Sequence) aIn.readObject());
                DistributionPoint[] distpoints = cdp.getDistributionPoints();
                // An extension with no distribution points yields null, like a certificate without
                // the extension.
                if (distpoints == null) {
                    return null;
                } else {
                    Collection<CRL> results = new HashSet<CRL>();
                    
                    for (DistributionPoint distrPoint : distpoints) {
                        
                        log.debug(distrPoint.toString());
                        // The cast assumes the point is given as a full name, a list of general
                        // names.
                        GeneralNames names = (GeneralNames) distrPoint.getDistributionPoint().getName();
                        
                        for (GeneralName generalName : names.getNames()) {
                            // Each URI name is handled on its own, so a point listing two URLs can
                            // add two lists.
                            if (generalName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                                
                                DERIA5String encodable = (DERIA5String) generalName.getName();
                                String crlURLString = encodable.getString();
                                log.debug("processed CRL URL name: " + crlURLString);
                                URL crlURL = new URL(crlURLString);
                                
                                // Other schemes are logged and skipped, so the remaining names are
                                // still tried.
                                if (!isSupportedCRLScheme(crlURL.getProtocol())) {
                                    log.error("unsupported CRL URL: " + crlURLString
                                            + ", only http, https and ftp based URLs are supported!");
                                    continue;
                                }
                                
                                X509CRLObject crlImpl = null;
                                
                                synchronized (crlMap) {
                                    crlImpl = (X509CRLObject) crlMap.get(crlURLString);
                                    
                                    if (crlImpl != null) {
                                        crlImpl = (X509CRLObject) crlMap.get(crlURLString);
                                        
                                        Date crlNextUpdate = crlImpl.getNextUpdate();
                                        
                                        // Example: a list whose next update is 10:00 is dropped
                                        // and fetched again at 10:05, but kept at exactly 10:00,
                                        // since before is strict.
                                        if (crlNextUpdate
                                            .before(new Date(dateTimeProvider.getCurrentDateTime().getMillis()))) {
                                            crlMap.remove(crlURLString);
                                            crlImpl = null;
                                        }
                                    }
                                    
                                    if (crlImpl == null) {
                                        // The download runs while holding the lock, so other
                                        // threads wanting any CRL wait for it, bounded by the
                                        // connection timeouts.
                                        InputStream crlInputStream = openCRLStream(crlURL);
                                        
                                        // The stream is closed even when parsing fails.
                                        try {
                                            crlImpl = (X509CRLObject) certificateFactory.generateCRL(crlInputStream);
                                        } finally {
                                            crlInputStream.close();
                                        }
                                        
                                        // Only a successfully parsed list is cached; a failed
                                        // download or parse leaves the map without an entry for
                                        // this URL.
                                        crlMap.put(crlURLString, crlImpl);
                                    }
                                    
                                    results.add(crlImpl);
                                }
                            } else {
                                
                                log.error("unsupported CRL name: " + generalName.getName()
                                        + ", only URI based names are supported!");
                            }
                        }
                    }
                    
                    return results;
                }
            } catch (IOException e) {
                // Malformed URLs, network and timeout failures arrive here as IOExceptions and
                // fail the whole call, discarding lists already gathered for this certificate.
                throw new CRLException(e);
            }
        } else {
            // No extension means no lists for this certificate, and getCRLCollection skips the
            // null.
            return null;
        }
    }
    
    /**
     * Opens a CRL download. The timeouts bound how long the shared cache lock is held.
     */
    static InputStream openCRLStream(URL crlURL) throws IOException {
        URLConnection crlConnection = crlURL.openConnection();
        crlConnection.setConnectTimeout(CRL_DOWNLOAD_TIMEOUT_MILLIS);
        crlConnection.setReadTimeout(CRL_DOWNLOAD_TIMEOUT_MILLIS);
        // getInputStream is where the connection is made, so a timeout surfaces here as an
        // IOException.
        return crlConnection.getInputStream();
    }
    
    /**
     * Compares case-insensitively, so "HTTP" passes and "ldap" is rejected.
     */
    static boolean isSupportedCRLScheme(String protocol) {
        return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol)
                || "ftp".equalsIgnoreCase(protocol);
    }
    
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
