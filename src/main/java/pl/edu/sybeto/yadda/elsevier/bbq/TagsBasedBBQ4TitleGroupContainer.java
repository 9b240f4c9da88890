package pl.edu.sybeto.yadda.elsevier.bbq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.yadda.elsevier.utils.BBQ4TitleGroupUtils;

/**
 * An implementation that stores data in an in-memory cache. Stores a SearchCriterion for a tag name usable for <b>ceon-search-mongo</b>.
 * <p>It is suitable for rather small number of field names.
 * <p>TODO OPTIMISATION: getSearchCriterion should not return ACTUAL SearchCriterion, but some placeholder that
 * will resolve itself if needed ("data copies should be as lazy as possible"). The actual resolve and permission attachment 
 * should be run after the filter is applied by FilterFactory and after the permissions are checked (eg. this bbqData can be used for
 * a group what even shouldn't be used, so we can postpone the real resolving after that). It's possible, because the BBQ
 * criteria should be refreshed only after editKeeper commands (we assume all users can see all public tags, so its safe to refresh
 * the tags in single shared cache). However it's rather a micro optimisation. 
 * 
 * @deprecated We don't use this searching mode (by TitleGroups pointing to ceon-catalogue - but notnecessarily in a tag-like way) any more
 * 
 */
@Deprecated
@SuppressWarnings("javadoc")
public class TagsBasedBBQ4TitleGroupContainer implements IBBQ4TitleGroupContainer {
	

	private final int initialCapacity = 1; //switch on in-memory DB would be better for more than 1 fieldName cached
	private final float loadFactor = 20;
	private final int concurrencyLevel = 16;
	
	private final Map<String, SearchCriterion> bbqData = new ConcurrentHashMap<>(initialCapacity, loadFactor, concurrencyLevel);
	
	@Override
	public SearchCriterion getSearchCriterion(String fieldCriterionName){
		// ConcurrentHashMap rejects null keys, so a null name returns null directly.
		if(fieldCriterionName == null){
			return null;
		}
		
		//check, if there's already an entry just fetched (note, that we don't check if the entry is actual)
		SearchCriterion storedSearchCriterion = bbqData.get(fieldCriterionName);
		if(storedSearchCriterion != null){
			return storedSearchCriterion;
		}
		
		// check if we can create a similar title group
		String[] titlegroupsNames = BBQ4TitleGroupUtils.getTitleGroupsFromBBQFilterName(fieldCriterionName);
		// The criterion is built from the title-group names alone, with no catalogue lookup or
		// date format.
		SearchCriterion result =  BBQ4TitleGroupUtils.generateBBQ(titlegroupsNames); // add tag criteria standalone
		
		// This class has no refresh path, so a cached entry lasts as long as the instance. A null
		// result is not cached, since ConcurrentHashMap rejects null values.
		if (result != null) bbqData.put(fieldCriterionName, result); //succeeded tries are cached
		
		return result;
	}
	
	@Override
	public boolean requiresAttachingLicenseNameAsCriterion(){
		// Unlike the ISSN-based container, the license name is never attached here.
		return false;
	}

}
