/*
 * Supplies one fixed public-license filter, which each concrete subclass builds in its
 * constructor. Because requiresObligation returns false, createCriterion runs even when no public
 * obligation is present. It ignores the obligation and always returns the same instance.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import org.opensaml.lite.xacml.policy.ObligationType;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.yadda.aas.proxy.criterion.AbstractCriterionCreator;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;
import pl.edu.sybeto.yadda.service2.filter.IFilterDefinitionAwareService;
import pl.edu.sybeto.yadda.service2.search.AddFilterDefinitionRequest;

public abstract class AbstractPublicLicenseGenericFilterDefinitionCreator extends AbstractCriterionCreator<FilterDefinition> implements ILicenseCriterionCreator<FilterDefinition> {

    protected static final String SUPPORTED_OBLIGATION_ID = "license:access:granted:aas.security.license.public";
   
    protected IFilterDefinitionAwareService service;
    
    protected FilterDefinition publicFilterDef;

    /**
     * This needs setService to have run first, because service is read directly. It also relies on
     * a subclass constructor having set publicFilterDef.
     */
    public void initFilter() {
        service.addFilterDefinition(new AddFilterDefinitionRequest(publicFilterDef, false));
    }
    
    protected String getFieldName() {
        return "license"; 
    }
    
    protected String getFilterName() {
        return "aas.security.license.public"; 
    }

    @Override
    protected FilterDefinition createCriterion(ObligationType obligation) {
        // The shared instance is returned rather than a copy, so any change made by a caller is
        // seen by every later request.
        return publicFilterDef;
    }

    @Override
    protected boolean requiresObligation() {
       return false; 
    }

    @Override
    protected String getSupportedObligationId() {
        return SUPPORTED_OBLIGATION_ID;
    }

    public void setService(IFilterDefinitionAwareService service) {
        this.service = service;
    }
    
}
