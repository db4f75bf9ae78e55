package com.lannorel.configurator.model;

import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssPromotionItem;

import java.util.List;

/**
 * This class is used to generate the promotion based {@link PromoPortType} objects.
 * 
 */
public class PromoPortTypeFactory
{
    private PromotionPortProductTypeDomainFactory promotionPortProductTypeDomainFactory;

    /**
     * Instance of PromoPortTypeFactory.
     * @param promotionPortProductTypeDomainFactory the promotion based port product type domain factory.
     */
    public PromoPortTypeFactory (PromotionPortProductTypeDomainFactory promotionPortProductTypeDomainFactory)
    {
        this.promotionPortProductTypeDomainFactory = promotionPortProductTypeDomainFactory;
    }

    /**
     * Creates the Promotion based PortType.
     * @param currentModel The current model.
     * @param promoData RawPromotionData model
     * @param promotionItem The parent promotion item
     * @param portId the port id
     * @param prodPortType {@link #PortType} object.
     * @param unresolvedComponentTypes the list of unresolved component types
     * @return PromoPortType object.
     */
    public PromoPortType create (PromoModel currentModel, RawPromotionData promoData, IssPromotionItem promotionItem,
                                 String portId, PortType prodPortType, List<PromoComponentType> unresolvedComponentTypes)
    {
        PromoPortType promoPortType = new PromoPortType (portId, prodPortType);

        // Set cardinality rules for this promo port
        String minimumQuantity = promotionItem.getMinimumQuantity ();
        if (!StringUtils.isEmpty (minimumQuantity))
        {
            int min = Integer.parseInt (minimumQuantity);
            if (min < 0)
            {
                min = 0;
            }
            promoPortType.setMinCardinality (min);
        }
        String maxiumQuantity = promotionItem.getMaxiumQuantity ();
        if (!StringUtils.isEmpty (maxiumQuantity))
        {
            int max = Integer.parseInt (maxiumQuantity);
            promoPortType.setMaxCardinality (max);
        }
        String defaultQuantity = promotionItem.getDefaultQuantity ();
        if (!StringUtils.isEmpty (defaultQuantity))
        {
            int defaultCard = Integer.parseInt (defaultQuantity);
            if (defaultCard < 0)
            {
                defaultCard = 0;
            }
            promoPortType.setDefaultCardinality (defaultCard);
        }

        String promoItemId = promotionItem.getId ();
        List<IssPromotionItem> promoDomainList = promoData.getChildrenForItem (promoItemId);

        promoPortType.setPromoItemId (promoItemId);

        // copy domain from base port type and refine it with promo rules
        PortProductTypeDomain promoDomain =
            promotionPortProductTypeDomainFactory.create (prodPortType, promotionItem, promoDomainList, currentModel,
                                                          unresolvedComponentTypes);
        promoPortType.setPromotionDomain (promoDomain);
        promoPortType.setDomain (promoDomain);

        return promoPortType;
    }

}
