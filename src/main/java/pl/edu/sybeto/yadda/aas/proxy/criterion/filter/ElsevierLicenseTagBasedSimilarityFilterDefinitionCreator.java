/*
 * Makes each Elsevier title-group filter a similarity filter. The filter is named after the
 * title-group license string through getFilterName, and that same string is added as its only
 * license.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.SimilarityFilterDefinition;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;

public class ElsevierLicenseTagBasedSimilarityFilterDefinitionCreator extends AbstractElsevierLicenseTagBasedGenericFilterDefinitionCreator implements ILicenseCriterionCreator<FilterDefinition> {

    protected FilterDefinition buildFilterDefinition(String tgLicenseName) {
        SimilarityFilterDefinition filterDef = new SimilarityFilterDefinition(getFilterName(tgLicenseName));
        filterDef.addLicense(tgLicenseName);
        return filterDef;
    }
        
}
