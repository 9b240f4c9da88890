/*
 * Builds the search filter for one generic license. The filter matches field "license" equal to
 * the license name, and is named with that same name by default.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import pl.edu.sybeto.ceon.search.model.filter.CriterionFilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;

public class GenericLicenseSearchFilterDefinitionCreator extends AbstractGenericLicenseGenericFilterDefinitionCreator implements ILicenseCriterionCreator<FilterDefinition> {

    protected FilterDefinition buildFilterDefinition(String licenseName) {
        return new CriterionFilterDefinition(getFilterName(licenseName), new FieldCriterion(getFieldName(), licenseName));
    }
        
}
