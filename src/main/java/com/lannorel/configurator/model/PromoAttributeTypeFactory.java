package com.lannorel.configurator.model;

import com.lannorel.common.annotation.AWFVisibleForTesting;
import com.lannorel.configurator.domain.IssPromotionItemAttribute;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates a PromoAttributeType as a copy of an AttributeType and using a ProdPromAttr obj.
 */
public class PromoAttributeTypeFactory  {

    private static Log Logger = LogFactory.getLog(PromoAttributeType.class);

    private static final String INCLUSIVE_DOMAIN_RULE = "Include";
    private static final String EXCLUSIVE_DOMAIN_RULE = "Exclude";

    
    private final AttributeTypeAccessor attributeTypeAccessor;
    private final PromoAttributeType promoAttributeType;

    /**
     * Default constructor.
     */
    public PromoAttributeTypeFactory() {
        this.attributeTypeAccessor = new AttributeTypeAccessor();
        this.promoAttributeType = null;
    }
    
    /**
     * Creates a factory with injection of the promoAttributeType, the attributeTypeAccessor
     * and the log. Package-private for tests.
     * @param promoAttributeType instance to fill instead of a new one.
     * @param attributeTypeAccessor object to access attribute type props.
     * @param logger obj to log
     */
    @AWFVisibleForTesting
    PromoAttributeTypeFactory(final PromoAttributeType promoAttributeType, 
                              final AttributeTypeAccessor attributeTypeAccessor,
                              final Log logger) {

        this.promoAttributeType = promoAttributeType;
        this.attributeTypeAccessor = attributeTypeAccessor;
        PromoAttributeTypeFactory.Logger = logger;
        
    }
      
    /**
     * Creates a promoAttributeType as a copy of the related attribute type but with
     * the domain computed from the promotion attribute definition.
     * @param relatedAttrType 
     * @param promoAttrDef prom attr def for this attribute
     * @return A prom attr type that is a modification attrype for prom uses.
     */
    public PromoAttributeType create(final AttributeType relatedAttrType, 
                                     final IssPromotionItemAttribute promoAttrDef) {

        PromoAttributeType retval = this.promoAttributeType;

        if (retval == null) {
            retval = new PromoAttributeType();
        }
        
        StringDomain domain = null;
        
        /*
         * Copy the simple attribute type props; UI properties and the domain are set below.
         */
        this.attributeTypeAccessor.copySimpleAttributeTypeProperties(relatedAttrType, retval);
    
        
        /*
         * The condition selects how the domain is computed: Include or Exclude.
         * Any other value is logged and the domain stays null.
         */
        final String condition = promoAttrDef.getCondition();
        if (INCLUSIVE_DOMAIN_RULE.equals(condition)) {        
            
            domain = this.attributeTypeAccessor.
                               computeInclusiveDomain(relatedAttrType, promoAttrDef);
            
        } else if (EXCLUSIVE_DOMAIN_RULE.equals(condition)) {
            
            domain = this.attributeTypeAccessor.
                                    computeExclusiveDomain(relatedAttrType, promoAttrDef);
            
        } else {
        
            Logger.error("Attribute " + relatedAttrType.getName() + 
               " is overridden, but doesn't have a condition selected " +
               "(inclusion or exclusion)in the current promotion.");
        
        }
        
        /* 
         * Keep the id of the related promotion item.
         */
        
        retval.setDomain(domain);
        retval.setPromoItemId(promoAttrDef.getPromotionItemId());

        
        /* 
         * Copy to the new attribute the simple UI property types, 
         * then the domain UI property types for the computed domain.
         */
        this.attributeTypeAccessor.copyUiPropertyTypes(relatedAttrType, retval);
        this.attributeTypeAccessor.copyDomainUiPropertyTypes(relatedAttrType, retval, domain);
        
        return retval;
    }

}
