/*
 * Combines filter definitions into one BooleanFilterDefinition. The result refers to each non-null
 * source by filter name in an OR clause, so the sources must already be registered under those
 * names. The name of the result can either be built from the source names or left to the caller.
 */
package pl.edu.sybeto.yadda.aas.proxy.criterion.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.ceon.search.model.filter.BooleanFilterDefinition;
import pl.edu.sybeto.ceon.search.model.filter.FilterClause;
import pl.edu.sybeto.ceon.search.model.filter.FilterDefinition;
import pl.edu.sybeto.ceon.search.model.query.SearchOperator;
import pl.edu.sybeto.yadda.elsevier.utils.BBQ4TitleGroupUtils;

public abstract class FilterDefinitionCreatorHelper {

    public static FilterDefinition merge(Collection<FilterDefinition> filterDefs) {
        if (filterDefs != null) return merge(filterDefs.toArray(new FilterDefinition[filterDefs.size()]));
        else return null;
    }
    
    public static FilterDefinition merge(FilterDefinition... filterDef) {
        return merge(true, filterDef);
    }
    
    public static FilterDefinition merge(boolean buildName, FilterDefinition... filterDef) {
        // A null or empty input gives null. If the array is non-empty but holds only nulls, the
        // result is a boolean filter with no clauses.
        if ((filterDef == null) || (filterDef.length == 0)) return null;
        BooleanFilterDefinition result = new BooleanFilterDefinition();
        // The vararg and collection overloads pass true here. The Elsevier creator passes false
        // and names the result itself.
        if (buildName) {
            List<String> sourceNames = new ArrayList<String>();
            for (int i=0; i<filterDef.length; i++) {
                // Null entries are skipped for both the clauses and the name. With inputs X, null
                // and Y, the name is built from X and Y only.
                if (filterDef[i] != null) {
                    sourceNames.add(filterDef[i].getFilterName());
                    result.addFilterClause(new FilterClause(filterDef[i].getFilterName(), SearchOperator.OR));
                }
            }
            result.setFilterName(BBQ4TitleGroupUtils.buildFilterName(sourceNames));
        } else {
            for (int i=0; i<filterDef.length; i++) {
                if (filterDef[i] != null) {
                    result.addFilterClause(new FilterClause(filterDef[i].getFilterName(), SearchOperator.OR));
                }
            }
        }
        return result;
    }
}
