package pl.edu.sybeto.yadda.elsevier.bbq;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.ceon.search.model.query.SearchCriterion;
import pl.edu.sybeto.yadda.bean.ILifeCycleListener;
import pl.edu.sybeto.yadda.bean.LifeCycleEvent;
import pl.edu.sybeto.yadda.elsevier.container.IElsevierTitleGroupContainer;
import pl.edu.sybeto.yadda.elsevier.parser.ElsevierTitleGroupParser;
import pl.edu.sybeto.yadda.elsevier.utils.BBQ4TitleGroupUtils;

/**
 * An implementation that stores data in an in-memory cache. Stores a SearchCriterion for a title group
 * name usable for <b>ceon-search-mongo</b> (also used to detect changes).
 * <p>It is suitable for rather small number of field names.
 * 
 * <p>
 * It implements {@link ILifeCycleListener} to refresh the cached criteria when the catalogue is configured.
 * <p>
 * The criteria are attached to fieldNames like {@code [ListOfTitleGroup[1]].[OA license]} eg.:
 * {@code and -> [ {titleGroup[1]=value1}, {ListOfTitleGroup[2]=value2} ]	}
 * <p>The ListOfTitleGroup is used to shorten the fieldName name, which would otherwise be enormous.
 * 
 * @deprecated However it is working code and may be inspiring for other implementations; titleGroup custom
 * management based on tags (TagsBasedBBQ4TitleGroupContainer) is used instead.
 * 
 */
@Deprecated
@SuppressWarnings("javadoc")
public class ISSNBasedBBQ4TitleGroupContainer implements IBBQ4TitleGroupContainer, ILifeCycleListener {
	
	public static final String DEFAULT_DATE_FORMAT_YYYYMMDD = "yyyyMMdd";
	
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	private IElsevierTitleGroupContainer titlegroupContainer;

	private String dateFormatStr = DEFAULT_DATE_FORMAT_YYYYMMDD;

	
	/**
	 * Sized for only a handful of cached field names.
	 */
	private final int initialCapacity = 1; //switch on in-memory DB would be better for more than 1 fieldName cached
	private final float loadFactor = 20;
	private final int concurrencyLevel = 16;
	
	private final Map<String, SearchCriterion> bbqData = new ConcurrentHashMap<>(initialCapacity, loadFactor, concurrencyLevel);
	
	@Override
	public SearchCriterion getSearchCriterion(String fieldCriterionName) {
		// ConcurrentHashMap rejects null keys, so a null name returns null without touching the
		// map.
		if(fieldCriterionName == null){
			return null;
		}
		
		//check, if there's already an entry just fetched (note, that we don't check if the entry is actual)
		SearchCriterion storedSearchCriterion = bbqData.get(fieldCriterionName);
		// A cached criterion is returned without any staleness check. Only refreshAllData replaces
		// entries.
		if(storedSearchCriterion != null){
			return storedSearchCriterion;
		}
		
		// check if we can create a similar title group
		ElsevierTitleGroupParser.TitleGroupEntry[] entries = titlegroupContainer.getEntries(BBQ4TitleGroupUtils.getTitleGroupsFromBBQFilterName(fieldCriterionName)); //const first parent-value in query is a job for Service, not for BBQ
		// A fresh SimpleDateFormat per call, since instances are not thread-safe. The pattern must
		// order year, month, day so formatted dates sort chronologically.
		SearchCriterion result = BBQ4TitleGroupUtils.generateBBQ(entries, new SimpleDateFormat(dateFormatStr));
		
		// ConcurrentHashMap rejects null values, so a null from generateBBQ is not cached.
		// Two threads missing at once both compute, and the later put wins.
		if (result != null) bbqData.put(fieldCriterionName, result); //succeeded tries are cached
		
		return result;
	}
	
	@Override
	public boolean requiresAttachingLicenseNameAsCriterion(){
		// This container always asks for the license name to be attached as a criterion.
		return true;
	}

	/**
	 * Notifies this listener about catalogue configuration.
	 * 
	 */
	@Override
	public void handleLifeCycleEvent(LifeCycleEvent event) {
		// Only CONFIGURE events trigger a refresh.
		if (event.getType() == LifeCycleEvent.EVENT_TYPE.CONFIGURE){
			refreshAllData();
		}
	}

	/**
	 * Force Elsevier data refresh (suitable for daily harvest scheduler).
	 */
	public void refreshAllData() {

		log.debug("refreshing BBQ data...");
		
		if(bbqData!=null && bbqData.size()>0){
			// The lock only serialises concurrent refreshes; getSearchCriterion does not take it.
			// Replacing values of existing keys while iterating the key set is allowed for
			// ConcurrentHashMap.
			synchronized(bbqData){
								
				for(String currentFieldCriterionName : bbqData.keySet()){
					
					ElsevierTitleGroupParser.TitleGroupEntry[] entries = titlegroupContainer.getEntries(BBQ4TitleGroupUtils.getTitleGroupsFromBBQFilterName(currentFieldCriterionName)); //const first parent-value in query is a job for Service, not for BBQ
					SearchCriterion newSearchCriterion = BBQ4TitleGroupUtils.generateBBQ(entries, new SimpleDateFormat(dateFormatStr));				
	
					// An entry is replaced only when the utility comparison reports a difference.
					if(BBQ4TitleGroupUtils.equals(bbqData.get(currentFieldCriterionName), newSearchCriterion)){
						log.debug("BBQ for " + currentFieldCriterionName + " has not changed");
					} else {
						log.debug("BBQ for " + currentFieldCriterionName + " has changed! Storing new criterion and releasing filter in FilterFactory");
						if (newSearchCriterion == null) bbqData.remove(currentFieldCriterionName);
						else bbqData.put(currentFieldCriterionName, newSearchCriterion);
	
						log.error("NOTICE: currently removing filter is disabled!!!");
					}
				}
			}
		}
		
		log.debug("refreshing BBQ data has finished");
		
	}
	
	public void setTitlegroupContainer(IElsevierTitleGroupContainer titlegroupContainer) {
		this.titlegroupContainer = titlegroupContainer;
	}
	
	/**
	 * Allows for different date format. 
	 * <p><b>NOTICE</b> Order <b>MUST BE YYYY-MM-dd</b> in order to <b>properly sort</b> one date vs. another in filtering.
	 * <p>Yet only yyyyMMdd is tested,
	 */
	public void setDateFormatStr(String dateFormatStr) {
		this.dateFormatStr = dateFormatStr;
	}
}
