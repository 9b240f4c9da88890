/*
 * Builds the public similarity filter once, at construction. The filter is named
 * "aas.security.license.public" and carries that value as its only license.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.SimilarityFilterDefinition;
import pl.edu.sybeto.yadda.aas.proxy.criterion.ILicenseCriterionCreator;

public class PublicLicenseSimilarityFilterDefinitionCreator extends AbstractPublicLicenseGenericFilterDefinitionCreator implements ILicenseCriterionCreator<FilterDefinition> {

    public PublicLicenseSimilarityFilterDefinitionCreator() {
        publicFilterDef = new SimilarityFilterDefinition(getFilterName());
        ((SimilarityFilterDefinition) publicFilterDef).addLicense("aas.security.license.public");
    }
    
}
