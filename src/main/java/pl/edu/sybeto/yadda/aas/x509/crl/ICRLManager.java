package pl.edu.sybeto.yadda.aas.x509.crl;

import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * Supplies the revocation lists that apply to certificates.
 */
public interface ICRLManager {

	Collection<CRL> getCRLCollection(Collection<X509Certificate> certs) throws CRLException;
}
