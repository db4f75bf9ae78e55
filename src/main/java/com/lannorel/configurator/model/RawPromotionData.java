package com.lannorel.configurator.model;

import com.lannorel.common.exceptions.LannorelIllegalArgumentException;
import com.lannorel.configurator.domain.IssPromotionItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds the raw data of a promotion. </p>
 * Use a {@link RawPromotionDataFactory} to create instances of this class. </p>
 */
public class RawPromotionData {
    
	private final String id;
	private final String name;
	private final String promotionId;
	private final String promotionType;
	private final String description;
	private final String instances;
	private final Date endDate;
	private final Date startDate;
	private final String promVersion;
	
    private int maxInstanceQty;
	private final List<IssPromotionItem> rootItems;
    private final Map<String, String> pricingItems;
    private final Map<String, List<IssPromotionItem>> parentToChildLookup;
    private final List<PromotionAggregatePricingData> aggregatePrices;

	public RawPromotionData(String id,
	                        String name,
	                        String promotionId,
	                        String promotionType,
	                        String description,
	                        String instances,
	                        Date endDate,
	                        Date startDate,
	                        String promVersion,
	                        List<IssPromotionItem> rootItems,
	                        Map<String, String> pricingItems,
	                        Map<String, List<IssPromotionItem>> parentToChildLookup,
	                        List<PromotionAggregatePricingData> aggregatePrices,
	                        int maxInstanceQty) {

		if (id == null) {
			throw new LannorelIllegalArgumentException("Parameter 'id' cannot be null.");
		}
	    
		if (name == null) {
			throw new LannorelIllegalArgumentException("Parameter 'name' cannot be null.");
		}
		
		if (rootItems == null) {
			throw new LannorelIllegalArgumentException("Parameter 'rootItems' cannot be null.");
		}
		
		if (pricingItems == null) {
			throw new LannorelIllegalArgumentException("Parameter 'pricingItems' cannot be null.");
		}
		
		if (parentToChildLookup == null) {
			throw new LannorelIllegalArgumentException("Parameter 'parentToChildLookup' cannot be null.");
		}
		
		if (aggregatePrices == null) {
			throw new LannorelIllegalArgumentException("Parameter 'aggregatePrices' cannot be null.");
		}
		
		this.id = id;
		this.name = name;
		this.promotionId = promotionId;
	    this.promotionType = promotionType;
	    this.description = description;
	    this.instances = instances;
	    this.endDate = endDate;
	    this.startDate = startDate;
	    this.promVersion = promVersion;
	    this.rootItems = rootItems;
	    this.pricingItems = pricingItems;
	    this.parentToChildLookup = parentToChildLookup;
	    this.aggregatePrices = aggregatePrices;
	    this.maxInstanceQty = maxInstanceQty;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the promotionId
	 */
	public String getPromotionId() {
		return promotionId;
	}

	/**
	 * @return the promotionType
	 */
	public String getPromotionType() {
		return promotionType;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the instances
	 */
	public String getInstances() {
		return instances;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @return the promVersion
	 */
	public String getPromVersion() {
		return promVersion;
	}
	
	/** Get the root promotion items. */
	public List<IssPromotionItem> getRootItems() {
		return this.rootItems;
	}
	
	public Map<String, String> getPricingItems(){
		return this.pricingItems;
	}
	
	/**
	 * Gets all promotion items that are children of the item specified with the given id.  This method
	 * returns null if there are no children for the item identified.
	 *
	 * @param id the ID of the promotion item who's children will be returned
	 * 
	 */
	public List<IssPromotionItem> getChildrenForItem( final String id) {
		return this.parentToChildLookup.get(id);
	}

	/**
	 * Get the aggregation groups
	 * @return the aggregatePrices
	 */
	public List<PromotionAggregatePricingData> getAggregatePrices() {
		return aggregatePrices;
	}

	/**
	 * @return the maxInstanceQty
	 */
	public final int getMaxInstanceQty() {
		return maxInstanceQty;
	}
}
