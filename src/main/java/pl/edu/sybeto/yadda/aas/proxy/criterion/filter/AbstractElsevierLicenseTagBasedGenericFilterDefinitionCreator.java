/*
 * Turns an Elsevier license obligation into one filter definition for each title group. It reads
 * the title groups from the obligation, sorts them and adds "_all". It then builds a filter for
 * each group through the subclass's buildFilterDefinition and registers each one with the service.
 * When there is more than one filter, it ORs them into a single combined filter, which it also
 * registers. The service has to be injected with setService before any obligation is handled.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import java.util.Collection;

import org.opensaml.lite.xacml.policy.ObligationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.yadda.aas.proxy.criterion.AbstractCriterionCreator;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;
import pl.edu.sybeto.yadda.elsevier.utils.BBQ4TitleGroupUtils;
import pl.edu.sybeto.yadda.elsevier.utils.ElsevierUtils;
import pl.edu.sybeto.yadda.service2.filter.IFilterDefinitionAwareService;
import pl.edu.sybeto.yadda.service2.search.AddFilterDefinitionRequest;

public abstract class AbstractElsevierLicenseTagBasedGenericFilterDefinitionCreator extends AbstractCriterionCreator<FilterDefinition> implements ILicenseCriterionCreator<FilterDefinition> {

    protected static final String SUPPORTED_OBLIGATION_ID = "license:access:granted:aas.security.license.elsevier";
    
    protected final Logger log = LoggerFactory.getLogger(getClass());
   
    protected IFilterDefinitionAwareService service;

    protected FilterDefinition createCriterion(ObligationType obligation) {
        // The obligation can be null only if requiresObligation is overridden to false. By default
        // the parent never calls this method without a match.
        Collection<String> sortedTitleGroupNames = ElsevierUtils.sortTitleGroupNames(ElsevierUtils.extractTitleGroups(obligation));
        // Because "_all" is always appended, the list holds at least one name. For example, sorted
        // groups "a" and "b" become "a", "b", "_all".
        sortedTitleGroupNames.add("_all");
        String complexFilterCriterionName = BBQ4TitleGroupUtils.buildFilterName(sortedTitleGroupNames); 
        // The combined name is checked before any filter is registered. If it is null or empty,
        // the method returns early and nothing is sent to the service.
        if ((complexFilterCriterionName == null) || (complexFilterCriterionName.length() == 0)) {
            log.warn("got null filter criterion name!");
            return null;
        }
        FilterDefinition[] criteria = new FilterDefinition[sortedTitleGroupNames.size()];
        int index = 0;
        for (String currentTGName : sortedTitleGroupNames) {
            // For group "a" this yields "aas.security.license.elsevier:titlegroup:a". The same
            // string serves as the license value and, through getFilterName, as the filter name.
            String tgLicenseName = "aas.security.license.elsevier:titlegroup:" + currentTGName;
            criteria[index] = buildFilterDefinition(tgLicenseName);
            // Each single filter is registered as soon as it is built, so the combined filter's
            // clauses can refer to it by name.
            service.addFilterDefinition(new AddFilterDefinitionRequest(criteria[index], false));
            index++;
        }
        if (criteria.length > 1) {
            // Passing false skips the helper's own naming, so the combined filter is named from
            // the sorted group names, "_all" included, through getFilterName.
            FilterDefinition result = FilterDefinitionCreatorHelper.merge(false, criteria);
            result.setFilterName(getFilterName(complexFilterCriterionName));
            service.addFilterDefinition(new AddFilterDefinitionRequest(result, false));
            return result;
        }
        else if (criteria.length == 1) return criteria[0];
        else return null;
    }
    
    protected abstract FilterDefinition buildFilterDefinition(String tgLicenseName);
    
    protected String getFieldName() {
        return "license"; 
    }
    
    protected String getFilterName(String tgLicenseName) {
        return tgLicenseName; 
    }

    @Override
    protected String getSupportedObligationId() {
        return SUPPORTED_OBLIGATION_ID;
    }
    
    public void setService(IFilterDefinitionAwareService service) {
        this.service = service;
    }
    
}
