/*
 * Merges a collection of security filter definitions by ORing them through the helper. This builds
 * a name from the source names, and a null collection gives null.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import java.util.Collection;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ICriterionMerger;

public class FilterDefinitionMerger implements ICriterionMerger<FilterDefinition> {

    @Override
    public FilterDefinition merge(Collection<FilterDefinition> securityCriteria) {
        return FilterDefinitionCreatorHelper.merge(securityCriteria);
    }

}
