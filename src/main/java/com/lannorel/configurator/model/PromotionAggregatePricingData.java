package com.lannorel.configurator.model;

import java.io.Serializable;

/**
 * This class holds data relative to aggregate pricing to be used to calculate price based on promotions.
 */
public class PromotionAggregatePricingData implements Serializable
{

    private String classId;
    private String productLineId;
    private String type;

    /**
     * @return the classId
     */
    public String getClassId ()
    {
        return classId;
    }

    /**
     * @param classId the classId to set
     */
    public void setClassId (String classId)
    {
        this.classId = classId;
    }

    /**
     * @return the productLineId
     */
    public String getProductLineId ()
    {
        return productLineId;
    }

    /**
     * @param productLineId the productLineId to set
     */
    public void setProductLineId (String productLineId)
    {
        this.productLineId = productLineId;
    }

    /**
     * @return the type
     */
    public String getType ()
    {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType (String type)
    {
        this.type = type;
    }

}
