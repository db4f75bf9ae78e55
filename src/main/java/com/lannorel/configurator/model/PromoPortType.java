package com.lannorel.configurator.model;

import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;

/**
 * A PromoPortType is a specialization used to hold additional promo info that only
 * applies to the particular instance of a port for a specific promotion instance
 * Receiver of the promotion is the parent instance of Port for the contract in question.
 */
public class PromoPortType extends PortType implements PromoItem
{

    private static final Log logger = LogFactory.getLog (PromoPortType.class);

    // Source PortType that we are wrapping
    private PortType relatedPortType;

    // Promotion domain for this instance
    private PortProductTypeDomain promotionDomain;

    // Promo rule item id from the related promotion that defines this entity
    private String promoItemId;

    /**
     * Constructor
     * 
     * @param id Unique id used to identify this instance
     * @param referencePortType The original PortType that this PromoPortType extends
     */
    public PromoPortType (String id, PortType referencePortType)
    {
        super (id);

        // Copy attributes of source port type into this instance
        try
        {
            BeanUtils.copyProperties (referencePortType, this);
        }
        catch (BeansException e)
        {
            logger.error (e);
        }

        relatedPortType = referencePortType;

        // Copy property types.
        Collection<UiPropertyType> colPropTypes = relatedPortType.getUiPropertyTypes ();
        if (colPropTypes != null && !colPropTypes.isEmpty ())
        {
            HashMap<String, UiPropertyType> uiPropTypes = new HashMap<String, UiPropertyType> ();
            for (UiPropertyType pt : colPropTypes)
            {
                uiPropTypes.put (pt.getName (), pt);
            }

            setUiPropertyTypes (uiPropTypes);
        }

    }

    public PortProductTypeDomain getPromotionDomain ()
    {
        return promotionDomain;
    }

    public void setPromotionDomain (PortProductTypeDomain promotionDomain)
    {
        this.promotionDomain = promotionDomain;
    }

    public String getPromoItemId ()
    {
        return promoItemId;
    }

    public void setPromoItemId (String promoItemId)
    {
        this.promoItemId = promoItemId;
    }

}
