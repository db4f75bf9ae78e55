package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Promotion object, which contains the promotion data
 *
 */
public class Promotion extends NamedEntity
{
    private String promotionId;
    private String promotionType;
    private String description;
    private Date startDate;
    private Date endDate;
    private int maxInstanceQty;
    private String instances; //String that represents the instances constraints
    private String displayName;
    private List<PromoProduct> promoProducts = new ArrayList<PromoProduct> ();
    private List<PromoProductEntity> promoProductLines = new ArrayList<PromoProductEntity> ();
    private List<PromoProductEntity> promoProductClasses = new ArrayList<PromoProductEntity> ();
    private String promVersion;

    //Holds the name of the component type (key) and the item that we want to change in the component type as well as the
    // component instance (value)
    private HashMap<String, String> pricingComponent = new HashMap<String, String> ();
    private List<PromotionAggregatePricingData> aggregatePrices;

    /**
     * @return  the promotionId
     */
    public String getPromotionId ()
    {
        return promotionId;
    }

    /**
     * @param promotionId the promotionId to set
     */
    public void setPromotionId (String promotionId)
    {
        this.promotionId = promotionId;
    }

    /**
     * @return the promotion type
     */
    public String getPromotionType()
    {
        return promotionType;
    }

        /**
         * @param promotionType the promotion type to set
         */
    public void setPromotionType (String promotionType)
    {
        this.promotionType = promotionType;
    }

    /**
     * @return  the description
     */
    public String getDescription ()
    {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription (String description)
    {
        this.description = description;
    }

    /**
     * @return  the startDate
     */
    public Date getStartDate ()
    {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate (Date startDate)
    {
        this.startDate = startDate;
    }

    /**
     * @return  the endDate
     */
    public Date getEndDate ()
    {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate (Date endDate)
    {
        this.endDate = endDate;
    }

    /**
     * @return  the instances
     */
    public String getInstances ()
    {
        return instances;
    }

    /**
     * @param instances the instances to set
     */
    public void setInstances (String instances)
    {
        this.instances = instances;
    }

    /**
     * @return  the pricingComponent
     */
    public HashMap<String, String> getPricingComponent ()
    {
        return pricingComponent;
    }

    /**
     * @param pricingComponent the pricingComponent to set
     */
    public void setPricingComponent (HashMap<String, String> pricingComponent)
    {
        this.pricingComponent = pricingComponent;
    }

    /**
     * @return  the promVersion
     */
    public String getPromVersion ()
    {
        return promVersion;
    }

    /**
     * @param promVersion the promVersion to set
     */
    public void setPromVersion (String promVersion)
    {
        this.promVersion = promVersion;
    }

    /**
     * Getter
     * 
     * @return List of zero or more PromoProduct objects
     */
    public List<PromoProduct> getPromoProducts ()
    {
        return promoProducts;
    }

    /**
     * Setter
     * 
     * @param promoProducts A list of zero or more PromoProduct objects
     */
    public void setPromoProducts (List<PromoProduct> promoProducts)
    {
        this.promoProducts = promoProducts;
    }

    /**
     * @return gets the display name
     */
    public final String getDisplayName ()
    {
        return this.displayName;
    }

    /**
     * @param displayName sets the display name
     */
    public final void setDisplayName (String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * @return the aggregate prices
     */
    public List<PromotionAggregatePricingData> getAggregatePrices ()
    {
        return this.aggregatePrices;
    }

    /**
     * @param aggregatePrices the aggregate prices to set
     */
    public void setAggregatePrices (List<PromotionAggregatePricingData> aggregatePrices)
    {
        this.aggregatePrices = aggregatePrices;
    }

    /**
     * @return the promoProductLines
     */
    public List<PromoProductEntity> getPromoProductLines ()
    {
        return promoProductLines;
    }

    /**
     * @param promoProductLines the promoProductLines to set
     */
    public void setPromoProductLines (List<PromoProductEntity> promoProductLines)
    {
        this.promoProductLines = promoProductLines;
    }

    /**
     * @return the promoProductClasses
     */
    public List<PromoProductEntity> getPromoProductClasses ()
    {
        return promoProductClasses;
    }

    /**
     * @param promoProductClasses the promoProductClasses to set
     */
    public void setPromoProductClasses (List<PromoProductEntity> promoProductClasses)
    {
        this.promoProductClasses = promoProductClasses;
    }

	public final int getMaxInstanceQty() {
		return maxInstanceQty;
	}

	public final void setMaxInstanceQty(int maxInstanceQty) {
		this.maxInstanceQty = maxInstanceQty;
	}
}
