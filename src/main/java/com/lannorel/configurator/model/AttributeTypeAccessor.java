package com.lannorel.configurator.model;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.configurator.domain.IssPromotionItemAttribute;
import com.lannorel.configurator.domain.IssPromotionItemAttributeValue;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class AttributeTypeAccessor {
    private final UiPropertyTypeFactory uiPropertyTypeFactory;
    private final StringDomainFactory stringDomainFactory;

    public AttributeTypeAccessor() {
        this.stringDomainFactory = new StringDomainFactory();
        this.uiPropertyTypeFactory = new UiPropertyTypeFactory();
    }

    @AWFVisibleForTesting
    public AttributeTypeAccessor(StringDomainFactory stringDomainFactory, UiPropertyTypeFactory uiPropertyTypeFactory) {
        this.stringDomainFactory = stringDomainFactory;
        this.uiPropertyTypeFactory = uiPropertyTypeFactory;
    }

    public void copyDomainUiPropertyTypes(AttributeType relatedAttrType, PromoAttributeType target, StringDomain domain) {
        if(domain == null || domain.getValues() == null) {
            return;
        }
        for(LOVString string : domain.getValues()) {
            Collection<UiPropertyType> domainUiPropertyTypes = relatedAttrType.getDomainUiPropertyTypes(string.getString());
            if (domainUiPropertyTypes == null) {
                continue;
            }
            for (UiPropertyType propertyType : domainUiPropertyTypes) {
                UiPropertyType copy = uiPropertyTypeFactory.create(propertyType);
                target.addDomainUiPropertyType(copy);
            }
        }
    }

    public void copyUiPropertyTypes(AttributeType relatedAttrType, PromoAttributeType target) {
        HashMap<String,UiPropertyType> uiPropertyTypes = null;
        if(relatedAttrType != null) {
            Collection<UiPropertyType> relatedUIPropertyTypes = relatedAttrType.getUiPropertyTypes();
            if (relatedUIPropertyTypes != null) {
                uiPropertyTypes = new HashMap<>();
                for (UiPropertyType currentProperty : relatedUIPropertyTypes) {
                    uiPropertyTypes.put(currentProperty.getName(), currentProperty);
                }
            }
        }
        target.setUiPropertyTypes(uiPropertyTypes);
    }

    public void copySimpleAttributeTypeProperties(AttributeType relatedAttrType, PromoAttributeType target) {
        try {
            BeanUtils.copyProperties(relatedAttrType, target);
        } catch (RuntimeException e) {
            throw new RuntimeException("Error occurred while creating PromoComponentType.", e);
        }
    }

    /**
     * Computes the domain of the reference attribute without the values
     * whose LIC value is listed among the promo attribute values.
     *
     * @param relatedAttrType reference attr definition for promo attr
     * @param promoAttrDef    promo attribute definition
     * @return exclusive domain
     */
    public StringDomain computeExclusiveDomain(AttributeType relatedAttrType, IssPromotionItemAttribute promoAttrDef) {
        StringDomain domain = stringDomainFactory.create();

        StringDomain strDomain = (StringDomain) relatedAttrType.getDomain(); // ref attr values
        List<IssPromotionItemAttributeValue> values = promoAttrDef.getValues(); // promo attr values
        if (strDomain != null) {
            for (LOVString value : strDomain.getValues()) {

                boolean excluded = false;
                String licValue = strDomain.getLICValue(value.getString());

                if (values != null) {
                    for (IssPromotionItemAttributeValue attrValue : values) {
                        if (attrValue.getAttributeValue().equals(licValue)) {
                            excluded = true;
                            break;
                        }
                    }
                }

                if (!excluded) { // domain value is not excluded
                    domain.addValue(value.getString(), licValue);
                }
            }
        }
        return domain;
    }

    /**
     * Computes the domain containing only the promo attribute values
     * that are present in the domain of the reference attribute.
     *
     * @param relatedAttrType reference attr definition
     * @param promoAttrDef promo attribute definition
     * @return filled domain
     */
    public StringDomain computeInclusiveDomain(AttributeType relatedAttrType, IssPromotionItemAttribute promoAttrDef) {
        StringDomain domain = stringDomainFactory.create();

        StringDomain strDomain = (StringDomain) relatedAttrType.getDomain(); // ref attr values
        List<IssPromotionItemAttributeValue> attributeValues = promoAttrDef.getValues(); // promo attr values

        if (attributeValues != null) {
            for (IssPromotionItemAttributeValue attrValueDef : attributeValues) { // iterate over promo attr
                String attributeValue = attrValueDef.getAttributeValue();
                String value = strDomain.getValue(attributeValue); // Value from reference model.
                if (value != null) {
                    domain.addValue(value, attributeValue); // add also to result domain
                }
            }
        }

        return domain;
    }
}
