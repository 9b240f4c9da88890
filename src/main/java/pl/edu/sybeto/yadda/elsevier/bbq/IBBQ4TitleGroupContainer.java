package pl.edu.sybeto.yadda.elsevier.bbq;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;

/**
 * Interface for a container for Elsevier specific BBQ-related objects.
 * <p>It was made generic to allow using various criteria (search model) - they sometimes may differ (design in progress), eg.:
 * <li>tag -based search criteria that inspects tag which is directly associated to the object, so eg. criteria object may look like: 
 * {@code and -> [ or -> [ {tag1=value1}, {tag2=value2} ], or -> [ {tag3=value3}, {tag4=value4}, {tag5=value5} ] ]	}</li>
 * <li>title group based search criteria that inspects only titlegroup which is stored in the object, so eg. criteria object may look like:
 * {@code or -> [ {titleGroup[1]=value1}, {titleGroup[2]=value2} ]	}</li>
 * 
 */
public interface IBBQ4TitleGroupContainer {

	/**
	 * Retrieves proper search criterion for a field name from BBQ.
	 * 
	 * @param fieldCriterionName field name from BBQ. It is <b>required</b> and cannot be null!
	 */
	public SearchCriterion getSearchCriterion(String fieldCriterionName);
	
	/**
	 * Indicates, whether getSearchCriterion should respect the requests for content 
	 * filtered by the subscriptions.
	 * 
	 * @return true if the license name has to be attached as a criterion
	 */
	public boolean requiresAttachingLicenseNameAsCriterion();
	
}
