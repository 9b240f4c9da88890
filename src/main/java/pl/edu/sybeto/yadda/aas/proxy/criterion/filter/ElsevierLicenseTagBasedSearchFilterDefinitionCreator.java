/*
 * Makes each Elsevier title-group filter a search criterion filter. The filter matches field
 * "license" against the full license string, for example
 * "aas.security.license.elsevier:titlegroup:_all", and its name defaults to that same string.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import pl.edu.sybeto.ceon.search.model.filter.CriterionFilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;

public class ElsevierLicenseTagBasedSearchFilterDefinitionCreator extends AbstractElsevierLicenseTagBasedGenericFilterDefinitionCreator implements ILicenseCriterionCreator<FilterDefinition> {

    protected FilterDefinition buildFilterDefinition(String tgLicenseName) {
        return new CriterionFilterDefinition(getFilterName(tgLicenseName), new FieldCriterion(getFieldName(), tgLicenseName));
    }
        
}
