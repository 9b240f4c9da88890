/*
 * Builds license filters for the parent's overridden getCriterion and merge. It registers every
 * filter it creates with the injected service, both single and merged.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.yadda.aas.proxy.criterion.AbstractGenericLicenseCriterionCreator;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;
import pl.edu.sybeto.yadda.service2.filter.IFilterDefinitionAwareService;
import pl.edu.sybeto.yadda.service2.search.AddFilterDefinitionRequest;

public abstract class AbstractGenericLicenseGenericFilterDefinitionCreator extends AbstractGenericLicenseCriterionCreator<FilterDefinition> implements ILicenseCriterionCreator<FilterDefinition> {

    protected IFilterDefinitionAwareService service;

    @Override
    protected FilterDefinition getCriterion(String licenseName) {
        FilterDefinition result = buildFilterDefinition(licenseName);
        // Registration happens on every call, so asking twice for the same license sends two add
        // requests.
        service.addFilterDefinition(new AddFilterDefinitionRequest(result, false));
        return result;
    }
    
    protected abstract FilterDefinition buildFilterDefinition(String licenseName);
    
    protected String getFilterName(String licenseName) {
        return licenseName; 
    }
    
    protected String getFieldName() {
        return "license"; 
    }
    
    @Override
    protected FilterDefinition merge(FilterDefinition crit1, FilterDefinition crit2) {
        if (crit1 == null) return crit2;
        if (crit2 == null) return crit1;
        FilterDefinition result = FilterDefinitionCreatorHelper.merge(crit1, crit2);
        service.addFilterDefinition(new AddFilterDefinitionRequest(result, false));
        return result;
    }
    
    public void setService(IFilterDefinitionAwareService service) {
        this.service = service;
    }
}
