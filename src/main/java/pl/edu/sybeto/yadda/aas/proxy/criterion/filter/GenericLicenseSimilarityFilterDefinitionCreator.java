/*
 * Builds the similarity filter for one generic license. It is named after the license through
 * getFilterName and carries that license name as its only license.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.SimilarityFilterDefinition;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;

public class GenericLicenseSimilarityFilterDefinitionCreator extends AbstractGenericLicenseGenericFilterDefinitionCreator implements ILicenseCriterionCreator<FilterDefinition> {

    protected FilterDefinition buildFilterDefinition(String licenseName) {
        SimilarityFilterDefinition filterDef = new SimilarityFilterDefinition(getFilterName(licenseName));
        filterDef.addLicense(licenseName);
        return filterDef;
    }
        
}
