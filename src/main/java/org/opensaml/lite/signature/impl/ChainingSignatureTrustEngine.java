package org.opensaml.lite.signature.impl;

import java.util.ArrayList;
import java.util.List;

import org.opensaml.lite.security.CriteriaSet;
import org.opensaml.lite.security.KeyInfoCredentialResolver;
import org.opensaml.lite.security.trust.SignatureTrustEngine;
import org.opensaml.lite.signature.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A trust engine which chains other trust engines. */
public class ChainingSignatureTrustEngine implements SignatureTrustEngine {

    /** Class logger. */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    /** Chain of trust engines. */
    private List<SignatureTrustEngine> engines;

    /**
     * Constructor.
     * 
     */
    public ChainingSignatureTrustEngine() {
        engines = new ArrayList<SignatureTrustEngine>();
    }

    /** {@inheritDoc} */
    public KeyInfoCredentialResolver getKeyInfoResolver() {

        return null;
    }

    /** {@inheritDoc} */
    public boolean validate(Signature token, CriteriaSet trustBasisCriteria) throws org.opensaml.lite.security.SecurityException {

        for (SignatureTrustEngine engine : engines) {
            if (engine.validate(token, trustBasisCriteria)) {
                log.debug("Signature was trusted by chain member: " + engine.getClass().getName());
                return true;
            }
        }

        return false;
    }

    /**
     * Get reference to internal chain.
     * 
     * @return Returns the engines.
     */
    public List<SignatureTrustEngine> getChain() {
        return engines;
    }

    /**
     * Set internal chain.
     * 
     * @param newEngines The engines to set.
     */
    public void setEngines(List<SignatureTrustEngine> newEngines) {
        engines = newEngines;
    }

    
}
