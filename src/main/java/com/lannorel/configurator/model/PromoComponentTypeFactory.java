package com.lannorel.configurator.model;

import com.lannorel.common.util.DynamicFactory;
import com.lannorel.configurator.domain.IssPromotionItem;
import com.lannorel.configurator.domain.IssPromotionItemAttribute;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;

/**
 * This class is used for generating promotion based component types.
 * 
 */
public class PromoComponentTypeFactory extends DynamicFactory<PromoComponentType>
{
    /* Promotion based component type */
    private static final String PROMO_COMPONENT_TYPE_CLASS_NAME = "com.lannorel.configurator.model.PromoComponentType"; //$NON-NLS-1$

    private PromoAttributeTypeFactory promoAttributeTypeFactory = null;
    /**
     * Instance of the event handler.
     */
    private ComponentTypeCreationHandler eventHandler = null;

    /**
     * Creates the factory using the given promotion attribute type factory.
     * 
     * @param promoAttributeTypeFactory the promotion attribute type factory
     */
    public PromoComponentTypeFactory (PromoAttributeTypeFactory promoAttributeTypeFactory)
    {
        super (PROMO_COMPONENT_TYPE_CLASS_NAME, String.class, String.class, Model.class);

        this.promoAttributeTypeFactory = promoAttributeTypeFactory;
    }

    /**
     * Creates an PromoComponentType object.
     * @param productId the reference product type id
     * @param issPromotionItem the promotion item
     * @param promoModel promotional model
     * @param relatedComponentType the related component type. 
     * @return PromoComponentType the promo component type. 
     */
    public PromoComponentType create (String productId, IssPromotionItem issPromotionItem, PromoModel promoModel,
                                      ComponentType relatedComponentType)
    {
        PromoComponentType promoComponentType = null;
        promoComponentType = super.create (issPromotionItem.getId (), productId, promoModel);
        populatePromoComponentTypeData (promoComponentType, relatedComponentType, issPromotionItem);
        return promoComponentType;
    }

    /**
     * Populates the promotion based component type data
     * @param promoComponentType the promotion based component type.
     * @param componentType the related component type.
     * @param promotionItem the promotion item object.
     */
    public void populatePromoComponentTypeData (PromoComponentType promoComponentType, ComponentType componentType,
                                                IssPromotionItem promotionItem)
    {
        try
        {
            BeanUtils.copyProperties (componentType, promoComponentType);
        }
        catch (BeansException e)
        {
            throw new RuntimeException ("Error occurred while creating PromoComponentType.", e);
        }

        // Copy port types.
        Collection<PortType> colPortTypes = componentType.getPortTypes ();
        for (PortType pt : colPortTypes)
        {
            promoComponentType.addPortType (pt);
        }

        // Copy group types.
        Collection<UiGroupType> colGroupTypes = componentType.getUiGroupTypes ();
        if (colGroupTypes != null && !colGroupTypes.isEmpty ())
        {
            for (UiGroupType gt : colGroupTypes)
            {
                promoComponentType.addUiGroupType (gt, false);
            }
        }

        // Copy property types.
        Collection<UiPropertyType> colPropTypes = componentType.getUiPropertyTypes ();
        if (colPropTypes != null && !colPropTypes.isEmpty ())
        {
            HashMap<String, UiPropertyType> uiPropTypes = new HashMap<String, UiPropertyType> ();
            for (UiPropertyType pt : colPropTypes)
            {
                uiPropTypes.put (pt.getName (), pt);
            }

            promoComponentType.setUiPropertyTypes (uiPropTypes);
        }

        // Promo attributes.
        createPromoAttributeTypes (promotionItem, componentType, promoComponentType);
    }

    private void createPromoAttributeTypes (IssPromotionItem issPromotionItem, ComponentType relatedComponentType,
                                            PromoComponentType retval)
    {
        Map<String, PromoAttributeType> promoAttributeTypes = new HashMap<String, PromoAttributeType> ();
        if (issPromotionItem != null)
        {
            // Create a promotion attribute type for every promotion attribute whose
            // attribute type exists on the related component type.
            List<IssPromotionItemAttribute> attributes = issPromotionItem.getAttributes ();
            if (attributes != null)
            {
                for (IssPromotionItemAttribute promoItemAttr : attributes)
                {
                    String attributeName = promoItemAttr.getAttributeName ();
                    AttributeType attributeType = relatedComponentType.getAttributeTypeByName (attributeName);
                    if (attributeType != null)
                    {
                        PromoAttributeType promoAttributeType =
                            promoAttributeTypeFactory.create (attributeType, promoItemAttr);
                        promoAttributeTypes.put (attributeName, promoAttributeType);
                    }
                }
            }
        }

        // Copy attribute types.
        // If attribute types are modified by promotions, use modified attribute type instead.
        Collection<AttributeType> attributeTypes = relatedComponentType.getAttributeTypes ();
        if (attributeTypes != null)
        {
            for (AttributeType attributeType : attributeTypes)
            {
                String attributeName = attributeType.getName ();
                PromoAttributeType promoAttributeType = promoAttributeTypes.get (attributeName);
                if (promoAttributeType != null)
                {
                    retval.addAttributeType (promoAttributeType);
                }
                else
                {
                    retval.addAttributeType (attributeType);
                }
            }
        }
    }

    /**
     * @return the promoAttributeTypeFactory
     */
    public PromoAttributeTypeFactory getPromoAttributeTypeFactory ()
    {
        return promoAttributeTypeFactory;
    }

    /**
     * @param promoAttributeTypeFactory the promoAttributeTypeFactory to set
     */
    public void setPromoAttributeTypeFactory (PromoAttributeTypeFactory promoAttributeTypeFactory)
    {
        this.promoAttributeTypeFactory = promoAttributeTypeFactory;
    }

    /**
     * @return the eventHandler
     */
    public ComponentTypeCreationHandler getEventHandler ()
    {
        return eventHandler;
    }

    /**
     * @param eventHandler the eventHandler to set
     */
    public void setEventHandler (final ComponentTypeCreationHandler eventHandler)
    {
        this.eventHandler = eventHandler;
    }

    /**
     * Gets the component type class name
     * @return String className
     * @deprecated
     */
    @Deprecated
    public String getComponentClassName ()
    {
        return getClassName ();
    }

    /**
     * Sets the component type class name
     * @param className String
     * @deprecated
     */
    @Deprecated
    public void setComponentTypeClassName (final String className)
    {
        setClassName (className);
    }
}
