/*
 * Builds the public search filter once, at construction. The filter is named
 * "aas.security.license.public" and matches field "license" against that same value.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import pl.edu.sybeto.ceon.search.model.filter.CriterionFilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.query.criteria.FieldCriterion;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;

public class PublicLicenseSearchFilterDefinitionCreator extends AbstractPublicLicenseGenericFilterDefinitionCreator implements ILicenseCriterionCreator<FilterDefinition> {

    public PublicLicenseSearchFilterDefinitionCreator(){
        publicFilterDef = new CriterionFilterDefinition(getFilterName(), new FieldCriterion(getFieldName(), "aas.security.license.public"));        
    }
    
}
