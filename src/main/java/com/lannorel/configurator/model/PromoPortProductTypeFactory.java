package com.lannorel.configurator.model;

import com.lannorel.configurator.domain.IssPromotionItem;

import java.util.List;

/**
 * This class is used to generate the promotional {@link PromoPortProductType} objects.
 * 
 */
public class PromoPortProductTypeFactory
{
    private final PromoComponentTypeFactory promoComponentTypeFactory;

    /**
     * Generates PromoPortProductTypeFactory instance.
     * 
     * @param promoComponentTypeFactory the promotion based compnent type factory
     */
    public PromoPortProductTypeFactory (PromoComponentTypeFactory promoComponentTypeFactory)
    {
        this.promoComponentTypeFactory = promoComponentTypeFactory;
    }

    /**
     * Creates the promotion based PortProductType.
     * 
     * @param domainList Promotion Item.
     * @param currentModel {@link #PromoModel} instance.
     * @param ppt {@link #PortProductType} object.
     * @param unresolvedComponentTypes Unresolved component types
     * 
     * @return {@link #PromoPortProductType} instance.
     */
    public PromoPortProductType create (List<IssPromotionItem> domainList, PromoModel currentModel, PortProductType ppt,
                                        List<PromoComponentType> unresolvedComponentTypes)
    {
        ComponentType componentType = ppt.getComponentType ();
        PromoPortProductType newPromoPortProdType = new PromoPortProductType (ppt);

        if (domainList != null)
        {
            for (int k = 0; k < domainList.size (); k++)
            {
                IssPromotionItem promoItem = domainList.get (k);
                String idProdCT = promoItem.getSubObjVODNum ();
                if (componentType.getId ().equals (idProdCT))
                {
                    if (promoItem.getDefaultQuantity () != null)
                    {
                        int defQuantity = Integer.valueOf (promoItem.getDefaultQuantity ());

                        if (defQuantity > -1)
                        {
                            newPromoPortProdType.setDomainDefaultQuantity (defQuantity);
                        }
                    }

                    PromoComponentType newPromoCompType =
                        promoComponentTypeFactory.create (componentType.getId (), promoItem, currentModel,
                                                          componentType);

                    newPromoPortProdType.setComponentType (newPromoCompType);
                    unresolvedComponentTypes.add (newPromoCompType);

                    break;
                }
            }
        }

        return newPromoPortProdType;
    }

    /**
     * Creates a <literal>PromoPortProductType</literal> object from a <literal>PortProductType</literal> one and a
     * PPT override promotion item.
     * 
     * @param promoItem
     * @param currentModel
     * @param ppt
     * @param unresolvedComponentTypes
     */
    public PromoPortProductType createOverride (IssPromotionItem promoItem, PromoModel currentModel, PortProductType ppt,
                                                List<PromoComponentType> unresolvedComponentTypes)
    {
        PromoPortProductType newPromoPortProdType = null;

        if (promoItem.getDefaultQuantity () != null)
        {
            int defQuantity = Integer.valueOf (promoItem.getDefaultQuantity ());

            if (defQuantity > -1)
            {
                ComponentType componentType = ppt.getComponentType ();
                newPromoPortProdType = new PromoPortProductType (ppt);
                newPromoPortProdType.setDomainDefaultQuantity (defQuantity);

                PromoComponentType newPromoCompType =
                    promoComponentTypeFactory.create (componentType.getId (), promoItem, currentModel, componentType);
                newPromoPortProdType.setComponentType (newPromoCompType);
                unresolvedComponentTypes.add (newPromoCompType);
            }
        }

        return newPromoPortProdType;
    }
}
