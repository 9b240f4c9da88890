/*
 * Filters the credentials held in a subclass-supplied map against a set of lookup criteria for the
 * criteria-filtering resolver base class. resolveFromSource reads the map once per call and
 * returns everything when there are no criteria. An entity ID criterion narrows the search by
 * direct key lookup. Each remaining credential then runs through a fixed chain of checks and is
 * dropped at the first one it fails. Subclasses supply the map and the logger, and the static and
 * protected helpers below back the trust and usage checks and their log text.
 */
package pl.edu.sybeto.yadda.aas.keystore.impl;

import java.security.Key;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.opensaml.lite.security.AbstractCriteriaFilteringCredentialResolver;
import org.opensaml.lite.security.Credential;
import org.opensaml.lite.security.CredentialResolver;
import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.ITrustAware;
import org.opensaml.lite.security.SecurityHelper;
import org.opensaml.lite.security.TrustLevel;
import org.opensaml.lite.security.criteria.EntityIDCriteria;
import org.opensaml.lite.security.criteria.KeyAlgorithmCriteria;
import org.opensaml.lite.security.criteria.KeyLengthCriteria;
import org.opensaml.lite.security.criteria.KeyNameCriteria;
import org.opensaml.lite.security.criteria.PublicKeyCriteria;
import org.opensaml.lite.security.criteria.TrustLevelCriteria;
import org.opensaml.lite.security.criteria.UsageCriteria;
import org.opensaml.lite.security.x509.X509CRLEvaluationCriteria;
import org.opensaml.lite.security.x509.X509Credential;
import org.opensaml.lite.security.x509.X509ExpirationDateCriteria;
import org.opensaml.lite.security.x509.X509IssuerSerialCriteria;
import org.opensaml.lite.security.x509.X509OnlyCritieria;
import org.opensaml.lite.security.x509.X509SubjectKeyIdentifierCriteria;
import org.opensaml.lite.security.x509.X509SubjectNameCriteria;
import org.opensaml.lite.security.x509.X509TrustAwareCredential;
import org.opensaml.lite.security.x509.X509Util;
import org.slf4j.Logger;

/**
 * AbstractCredentialResolvableKeystore is a simple and singular approach to creating resolvable keystores
 */
public abstract class AbstractCredentialResolvableKeystore extends AbstractCriteriaFilteringCredentialResolver implements CredentialResolver {
    /**
     * Method returns map of credentials, next to be resolved
     * subclasses can provide own implementations
     * @return
     */
    abstract protected Map<String,Credential> getKeyStoreMapToResolve();
       
    /**
     * Called on every rejected credential and on CRL errors, so an implementation returning null
     * would make resolution throw a NullPointerException as soon as any criterion fails.
     */
    abstract protected Logger getLogger();
    
    /**
     * Method returns iterable of {@link Credential} objects from the map obtained from {@link #getKeyStoreMapToResolve()}, 
     * which can be allowed against the given {@link CriteriaSet}
     * 
     * @param criteriaSet
     *            the criteria to be matched; if null or empty, all credentials are returned
     * 
     * @return Iterator over credentials (possibly empty) which meet the given criteria
     * @throws org.opensaml.lite.security.SecurityException
     *             thrown if there is an error obtaining or matching the credentials
     */
    @Override
    protected Iterable<Credential> resolveFromSource(CriteriaSet criteriaSet) throws org.opensaml.lite.security.SecurityException {
       // Keys of this map are treated as entity IDs by the lookup below; the credential's own
       // getEntityId is never compared against the requested ID.
       Map<String,Credential> tempKeystoreMap = this.getKeyStoreMapToResolve();
        // With no criteria, every value is copied into a HashSet, so a credential stored under
        // several keys appears once if its equals says so. Wrapping the set keeps callers from
        // altering the result.
        if (criteriaSet == null || criteriaSet.isEmpty()) {
            return Collections.unmodifiableSet(new HashSet<Credential>(tempKeystoreMap.values()));
        }
                
        // A HashSet collapses equal credentials reached through different map entries. Unlike the
        // no-criteria branch, this set is returned as is and stays modifiable.
        Set<Credential> result = new HashSet<Credential>();
        EntityIDCriteria entityIDCriteria = criteriaSet.get(EntityIDCriteria.class);
        // An entity ID criterion whose ID is null is ignored here, and the full map is scanned as
        // if it were absent.
        if (entityIDCriteria!=null && entityIDCriteria.getEntityID()!=null) {
            // if criteria requests only certain entityID, just return this certificate
            Credential foundCredential = tempKeystoreMap.get(entityIDCriteria.getEntityID());
            if (foundCredential != null) {
                // A size of one means the entity ID is the only criterion present, so the found
                // credential is returned without running any check below.
                if (criteriaSet.size()==1) {
                    // trusting criteria - if there are no more criteria to satisfy and 
                    // found credential with requested entityID, just treat is as valid one
                    result.add(foundCredential);
                    return result;
                } else {
                    // the other criteria are evaluated below, against the found credential alone
                    tempKeystoreMap = Collections.singletonMap(entityIDCriteria.getEntityID(), foundCredential);
                }
            } else {
                // An unknown entity ID ends the search at once with an empty result, even if other
                // criteria are present.
                return result;
            }
        }
           // Checks run in the order below, and each failure uses continue to skip the remaining
           // checks for that credential. A credential is added only if it survives them all.
           // Criteria are looked up again on every pass, but the values are the same for each
           // credential.
           for (Credential credential : tempKeystoreMap.values()) {
               PublicKeyCriteria publicKeyCriteria = criteriaSet.get(PublicKeyCriteria.class);
               // The public key is compared with equals. A credential without a public key fails
               // whenever this criterion carries a key.
               if (publicKeyCriteria != null && publicKeyCriteria.getPublicKey() != null &&
                       (credential.getPublicKey() == null || !publicKeyCriteria.getPublicKey().equals(credential.getPublicKey()))) {
                   // not matching public key, go on
                   getLogger().debug("PublicKey criteria for credential " + credential.getEntityId() + " not met");
                   continue;
               }
               X509OnlyCritieria x509OnlyCriteria = criteriaSet.get(X509OnlyCritieria.class);
               // The mere presence of this criterion is enough to demand an X509Credential; it
               // carries no value to compare.
               if (x509OnlyCriteria != null) {
                   if (!(credential instanceof X509Credential)) {
                       // criteria cannot be met, as cert is not X509 - go on
                       getLogger().debug("X509-only criteria for credential " + credential.getEntityId() + " not met");
                       continue;
                   }
               }
               X509IssuerSerialCriteria serialCriteria = criteriaSet.get(X509IssuerSerialCriteria.class);
               if (serialCriteria != null) {
                   // This and the following X509 checks reject non-X509 credentials and X509
                   // credentials lacking an entity certificate, since there is nothing to compare.
                   if (!(credential instanceof X509Credential) || 
                           ((X509Credential)credential).getEntityCertificate()==null) {
                       // criteria cannot be met, as cert is not X509 - go on
                       getLogger().debug("X509IssuerSerial criteria for credential " + credential.getEntityId() + " not met");
                       continue;
                   }
                   X509Certificate cert = ((X509Credential)credential).getEntityCertificate();
                   // A null issuer in the criterion skips the issuer check. For example, a
                   // criterion with serial 5 and no issuer matches any certificate whose serial is
                   // 5.
                   if (serialCriteria.getIssuerName()!=null && !cert.getIssuerX500Principal().equals(serialCriteria.getIssuerName())) {
                        getLogger().debug("X509IssuerSerial criteria for credential " + credential.getEntityId() + " not met." +
                                          " Bad issuer name: " + cert.getIssuerX500Principal().getName() + 
                                          ", expected: " + serialCriteria.getIssuerName().getName());
                       // not matching issuer name, go on
                       continue;
                   }
                   // Serial numbers are compared with BigInteger equals, so numeric value matters
                   // and the issuer check above has already passed.
                   if (serialCriteria.getSerialNumber()!=null && (cert.getSerialNumber()==null || 
                           !serialCriteria.getSerialNumber().equals(cert.getSerialNumber()))) {
                        getLogger().debug("X509IssuerSerial criteria for credential " + credential.getEntityId() + " not met." +
                                          " Bad serial number: " + cert.getSerialNumber() + 
                                          ", expected: " + serialCriteria.getSerialNumber());
                       // not matching serial number, go on
                       continue;
                   }
               }
               X509SubjectKeyIdentifierCriteria skiCriteria = criteriaSet.get(X509SubjectKeyIdentifierCriteria.class);
               if (skiCriteria != null && skiCriteria.getSubjectKeyIdentifier()!=null) {
                   if (!(credential instanceof X509Credential) || 
                           ((X509Credential)credential).getEntityCertificate()==null) {
                       // criteria cannot be met, as cert is not X509 - go on
                       getLogger().debug("X509SubjectKeyIdentifier criteria for credential " + credential.getEntityId() + " not met");
                       continue;
                   }
                   X509Certificate cert = ((X509Credential)credential).getEntityCertificate();
                   // The SKI is read from the certificate. When it is absent or zero-length, the
                   // credential is rejected rather than treated as matching.
                   byte [] credSKI = X509Util.getSubjectKeyIdentifier(cert);
                   if (credSKI==null || credSKI.length == 0) {
                       getLogger().info("Could not evaluate X509SubjectKeyIdentifier criteria, can not determine credential's SKI");
                       getLogger().debug("X509SubjectKeyIdentifier criteria for credential " + credential.getEntityId() + 
                                         " not met.");
                       continue;
                   }
                   // The comparison is byte by byte. An array of the same length with one
                   // differing byte fails.
                   if(Arrays.equals(skiCriteria.getSubjectKeyIdentifier(), credSKI)==false) {
                        getLogger().debug("X509SubjectKeyIdentifier criteria for credential " + credential.getEntityId() + 
                                " not met.");
                        continue;
                   }
               }
               X509SubjectNameCriteria snCriteria = criteriaSet.get(X509SubjectNameCriteria.class);
               if (snCriteria != null && snCriteria.getSubjectName()!=null) {
                   if (!(credential instanceof X509Credential) || 
                           ((X509Credential)credential).getEntityCertificate()==null) {
                       // criteria cannot be met, as cert is not X509 - go on
                       getLogger().debug("X509SubjectName criteria for credential " + credential.getEntityId() + " not met");
                       continue;
                   }
                   X509Certificate cert = ((X509Credential)credential).getEntityCertificate();
                   // The comparison uses X500Principal equals on the certificate's subject, not
                   // string matching on a name.
                   if(!snCriteria.getSubjectName().equals(cert.getSubjectX500Principal())) {
                        getLogger().debug("X509SubjectName criteria for credential " + credential.getEntityId() + 
                                " not met.");
                        continue;
                   }
               }
               X509ExpirationDateCriteria expDateCriteria = criteriaSet.get(X509ExpirationDateCriteria.class);
               // Unlike the checks above, a credential that is not an X509Credential passes this
               // check. Only an X509Credential without a certificate is rejected here.
               if (expDateCriteria != null && expDateCriteria.getDateTimeProvider()!=null) {
                   if (!(credential instanceof X509Credential) || 
                           ((X509Credential)credential).getEntityCertificate()==null) {
                       if(credential instanceof X509Credential) {
                           getLogger().debug("X509ExpirationDateCriteria criteria for credential " + credential.getEntityId() + " not met");
                           continue;
                       } else {
                           getLogger().debug("X509ExpirationDateCriteria criteria for credential " + credential.getEntityId() + " not met, " +
                                             "allowing - credential is not an X509Credential instance");
                       }
                       // as we cannot verify here, go on
                   } else {
                       X509Certificate cert = ((X509Credential)credential).getEntityCertificate();
                       // The current time comes from the criterion's provider rather than the
                       // system clock, converted through its millisecond value.
                       Date currentDate = new Date(expDateCriteria.getDateTimeProvider().getCurrentDateTime().getMillis());
                       // Both comparisons are strict, so the bounds are inclusive. A current time
                       // exactly equal to notBefore or notAfter is still accepted; one millisecond
                       // past notAfter is rejected.
                       if(currentDate.before(cert.getNotBefore()) || currentDate.after(cert.getNotAfter())) {
                           getLogger().debug("X509ExpirationDateCriteria criteria for credential " + credential.getEntityId() + 
                                             " not met. Current date: " + currentDate + ", cert not before date: " + cert.getNotBefore() + 
                                             ", cert not after date: " + cert.getNotAfter());
                           continue;
                       }
                   }
               }
               X509CRLEvaluationCriteria crlCriteria = criteriaSet.get(X509CRLEvaluationCriteria.class);
               // The same rule applies as for expiration: credentials that are not X509 pass,
               // while X509 credentials without a certificate fail.
               if (crlCriteria != null && crlCriteria.getCrlManager()!=null) {
                   if (!(credential instanceof X509Credential) || 
                           ((X509Credential)credential).getEntityCertificate()==null) {
                       if(credential instanceof X509Credential) {
                           getLogger().debug("X509CRLEvaluationCriteria criteria for credential " + credential.getEntityId() + " not met");
                           continue;
                       } else {
                           getLogger().debug("X509CRLEvaluationCriteria criteria for credential " + credential.getEntityId() + " not met, " +
                                             "allowing - credential is not an X509Credential instance");
                       }
                       // as we cannot verify here, go on
                   } else {
                       X509Certificate cert = ((X509Credential)credential).getEntityCertificate();
                       // The CRL manager is asked only for CRLs relevant to this single
                       // certificate.
                       Set<X509Certificate> certs = new HashSet<X509Certificate>(1);
                       certs.add(cert);
                       try {
                           Collection<CRL> crlList = crlCriteria.getCrlManager().getCRLCollection(certs);
                           boolean revoked = false;
                           // Any one CRL reporting the certificate as revoked is enough to reject
                           // it. An empty CRL collection means the certificate passes.
                           for (CRL currentCRL : crlList) {
                               if(currentCRL.isRevoked(cert)) {
                                   // revoked certificate - credential is not allowed
                                   getLogger().debug("X509CRLEvaluationCriteria criteria for credential " + credential.getEntityId() + 
                                                     " not met. Certificate " + cert.toString() + " is revoked on CRL list: " + currentCRL.toString());
                                   revoked = true;
                                   break;
                               }
                           }
                           // The flag lets the inner loop stop with break while still skipping the
                           // credential in the outer loop.
                           if (revoked) {
                               continue;
                           }
                       } catch (CRLException e) {
                           getLogger().error("Exception occured when evaluating X509CRLEvaluationCriteria criteria for credential " + credential.getEntityId(), e);
                           continue;
                       }
                   }
               }
               KeyAlgorithmCriteria keyAlgCriteria = criteriaSet.get(KeyAlgorithmCriteria.class);
               if (keyAlgCriteria != null && keyAlgCriteria.getKeyAlgorithm() != null) {
                   // The key is chosen in priority order: secret key, then private key, then
                   // public key. For example, a credential holding both an RSA private and public
                   // key is judged by the private key's algorithm.
                   Key key = null;
                   if (credential.getSecretKey() != null) {
                       key = credential.getSecretKey();
                   } else {
                       key = credential.getPrivateKey() != null ? credential.getPrivateKey() : credential.getPublicKey();
                   }
                   // The algorithm names must match exactly with String.equals, which is
                   // case-sensitive.
                   if (key==null || key.getAlgorithm()==null || !key.getAlgorithm().equals(keyAlgCriteria.getKeyAlgorithm())) {
                       getLogger().debug("KeyAlgorithm criteria for credential " + credential.getEntityId() + " not met." +
                                         " Expected: " + keyAlgCriteria.getKeyAlgorithm() + 
                                         (", got: " + ((key==null)?" null key!":key.getAlgorithm())));
                       continue;
                   }
               }
               UsageCriteria usageCriteria = criteriaSet.get(UsageCriteria.class);
               if (usageCriteria != null && usageCriteria.getUsage() != null) {
                   // UNSPECIFIED on either side counts as a match; see matchUsage.
                   if (!matchUsage(credential.getUsageType(), usageCriteria.getUsage())) {
                       getLogger().debug("Usage criteria for credential " + credential.getEntityId() + " not met." +
                                         " Expected: " + usageCriteria.getUsage() + 
                                         (", got: " + credential.getUsageType()));
                       continue;
                   }
               }
               KeyNameCriteria keyNameCriteria = criteriaSet.get(KeyNameCriteria.class);
               if(keyNameCriteria != null && keyNameCriteria.getKeyName()!=null) {
                   // A credential whose key-name collection is null fails. Otherwise the requested
                   // name must be contained in that collection.
                   if(credential.getKeyNames()==null || !credential.getKeyNames().contains(keyNameCriteria.getKeyName())) {
                       getLogger().debug("KeyName criteria for credential id " + credential.getEntityId() + " not met." +
                                         " Expected name: " + keyNameCriteria.getKeyName());
                       continue;
                   }
               }
               KeyLengthCriteria keyLengthCriteria = criteriaSet.get(KeyLengthCriteria.class);
               if (keyLengthCriteria != null && keyLengthCriteria.getKeyLength() != null) {
                   // The key is chosen with the same priority as in the algorithm check.
                   Key key = null;
                   if (credential.getSecretKey() != null) {
                       key = credential.getSecretKey();
                   } else {
                       key = credential.getPrivateKey() != null ? credential.getPrivateKey() : credential.getPublicKey();
                   }
                   if (key==null) {
                       getLogger().debug("KeyLength criteria for credential " + credential.getEntityId() + " not met." +
                                         " Expected: " + keyLengthCriteria.getKeyLength() + ", got null key!");
                       continue;
                   } else {
                       Integer length = SecurityHelper.getKeyLength(key);
                       // When the length cannot be determined, there is no continue. The
                       // credential is kept and goes on to the trust check, with only log messages
                       // recording it.
                       if (length == null) {
                           getLogger().info("Could not evaluate KeyLength criteria, can not determine length of key");
                           getLogger().debug("KeyLength criteria for credential " + credential.getEntityId() + " not met." +
                                             " Expected: " + keyLengthCriteria.getKeyLength());
                       } else {
                           // Integer equals requires an exact length. For example, a criterion of
                           // 2048 rejects a 4096-bit key.
                           if(length.equals(keyLengthCriteria.getKeyLength()) == false) {
                               getLogger().debug("KeyLength criteria for credential " + credential.getEntityId() + " not met." +
                                                 " Expected: " + keyLengthCriteria.getKeyLength() + ", got: " + length);
                               continue;
                           }
                       }
                   }
               }
               TrustLevelCriteria trustLevelCriteria = criteriaSet.get(TrustLevelCriteria.class);
               if (trustLevelCriteria != null && trustLevelCriteria.getTrustLevel() != null) {
                   // The criterion's trust level is non-null here, which verifyTrust relies on for
                   // its ordinal comparison.
                   if (!verifyTrust(credential, trustLevelCriteria.getTrustLevel())) {
                       getLogger().debug("Trust level criteria for credential " + credential.getEntityId() + " not met." +
                                         " Specified criteria: " + trustLevelCriteria.getTrustLevel() + 
                                         ", cert trust level: " + getCredentialTrustLevelInfo(credential)
                                         );
                       continue;
                   }
               }
               
               // all criteria passed - allow credential
               result.add(credential);
           }
           // This is reached after every credential in the map, or the single entity ID match, has
           // been checked.
           return result;
    }
    
    /**
     * Checks whether given credential is compliant with given trust level.
     *
     * @param cred the credential to check trust for
     * @param trustLevel the level of trust that should be provided. If {@link Credential} object is an instance of {@link ITrustAware},
     *                   its trust level is compared against this one; otherwise only {@link TrustLevel#DEFAULT_TRUST} is accepted.
     * @return <code>true</code>, if given credential is trustworthy, <code>false</code> otherwise
     */
    static public boolean verifyTrust(Credential cred, TrustLevel trustLevel) {
        // A null credential is never trusted.
        if(cred!=null) {
            if (cred instanceof ITrustAware) {
                ITrustAware trustAwareCred = (ITrustAware) cred;
                // A trust-aware credential with no level set is rejected regardless of the
                // requested level.
                if (trustAwareCred.getTrustLevel() != null)
                    return trustAwareCred.getTrustLevel().ordinal() <= trustLevel.ordinal();
                else
                    return false;
            } else {
                // A credential without a trust level of its own satisfies only a request for
                // DEFAULT_TRUST.
                return (trustLevel == TrustLevel.DEFAULT_TRUST);
            }
        } else {
            return false;
        }
    }
    /**
     * Method returns name of credential trust level, depending on its type
     * @param cred
     * @return string representation of credentials trust level
     */
    protected String getCredentialTrustLevelInfo(Credential cred) {
        if(cred!=null) {
            // Only X509TrustAwareCredential reports its level in this text, so other ITrustAware
            // credentials show as "unknown" in log messages even though verifyTrust does compare
            // their level.
            if (cred instanceof X509TrustAwareCredential) {
                return (((X509TrustAwareCredential)cred).getTrustLevel() != null)?((X509TrustAwareCredential)cred).getTrustLevel().toString():"null";
            } else {
                return "unknown";
            }
        } else {
            return "unknown";
        }
    }
    
    /**
     * Determine if the... determined credential usage and the usage being searched for
     * match the input criteria excepected usage.
     *
     * @param credentialUsage
     *            the credential usage
     * @param criteriaUsage
     *            the usage being searched for
     * 
     * @return true if credentialUsage and criteriaUsage match all or in part, false otherwise
     */
    protected boolean matchUsage(Credential.UsageType credentialUsage, Credential.UsageType criteriaUsage) {
        // UNSPECIFIED acts as a wildcard on either side. For example, a SIGNING credential matches
        // an UNSPECIFIED request, and an UNSPECIFIED credential matches a SIGNING request.
        if (credentialUsage == Credential.UsageType.UNSPECIFIED || criteriaUsage == Credential.UsageType.UNSPECIFIED) {
            return true;
        }

        // Otherwise the two usages must be identical. A null credential usage matches nothing
        // here, because the caller never passes a null criteria usage.
        if (credentialUsage == criteriaUsage) {
            return true;
        }
        return false;
        
    }

}
