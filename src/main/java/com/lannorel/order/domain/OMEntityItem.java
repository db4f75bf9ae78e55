/*
 * Represents an order or order line item inside a hierarchy: product identity, status, dates,
 * Money prices, promotion ids, eligibility results and attributes keyed by primary id. The pricing
 * and eligibility engines reach it through PricingItem and EligibilityCandidate, whose methods
 * here delegate to the plain accessors; for example, setEligible writes eligibilityStatus, and
 * setMrcTotalPrice goes through the overridable setMrcSubTotal. compareTo orders items by
 * sequence, with null sequences last. A root item's setParent passes the new parent to the
 * children already in its denormalized child map, so children added afterwards keep their old
 * parent. The attribute map is not created here and must be supplied through setAttributesMap
 * before attributes are added.
 */
package com.lannorel.order.domain;

import com.lannorel.common.domain.BaseEntity;
import com.lannorel.common.domain.HierarchicalBaseEntity;
import com.lannorel.common.domain.Money;
import com.lannorel.data.service.RowSetProcessingContext;
import com.lannorel.order.service.EligibilityCandidate;
import com.lannorel.pricer.service.PriceWaterfallEntry;
import com.lannorel.pricer.service.PricingItem;
import com.lannorel.pricer.service.PricingItemAttribute;
import com.siebel.data.SiebelPropertySet;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class maintains order / order line item information
 * 
 */
public class OMEntityItem extends HierarchicalBaseEntity implements Comparable, PricingItem, EligibilityCandidate {

    protected String productId;
    protected String status;
    protected String cfgType;
    protected Date created;
    protected Date updated;
    protected String actionCode;
    /**
     * Sole ordering key for compareTo; a null value sorts after every non-null one.
     */
    protected Float sequence;
    protected String currencyCode;
    /**
     * Price amounts are held as Money references, so the same object can be shared with whoever
     * set it.
     */
    protected Money cost;
    protected Money listPrice;
    protected Money netPrice;
    protected Money unitPrice;
    protected String priceType;
    protected Money recurringCharge;
    protected String recurringChargeFrequency;
    /**
     * Plain id of the parent; setParent does not change it and setParentId does not change the
     * parent reference, so the two can disagree unless both are set.
     */
    protected String parentId;
    protected Integer quantity;
    protected Money mrcSubTotal;
    protected Money nrcSubTotal;
    /**
     * Stored and returned as the same array reference, so changes made by a caller to the elements
     * show through here.
     */
    protected PriceWaterfallEntry[] priceWaterfall;
    protected String promotionId;
    protected String promotionInstanceId;
    protected String promotionRuleId;
    protected String promotionSourceId;
    protected String productPortId;
    protected String productClassId;
    protected String productTypeCode;
    protected String productDefTypeCode;
    protected String productLineId;
    protected String unitOfMeasure;

    /**
     * Defaults to true; isCheckEligibility unboxes it, so setting it to null makes that call throw
     * a NullPointerException.
     */
    protected Boolean checkEligibility = true;
    protected String eligibilityReason;
    /**
     * Defaults to true, meaning eligible, until setEligible or setEligibilityStatus writes a
     * result.
     */
    protected Boolean eligibilityStatus = true;
    protected String eligibilityStatusCode;
    /**
     * Defaults to false; isEligibilityInclusive unboxes it, so a null value makes that call throw
     * a NullPointerException.
     */
    protected Boolean inclusiveEligibilityFlag = false;
    /**
     * Starts as an empty string rather than null, so getPortName returns a non-null value until a
     * subclass or same-package code sets it otherwise.
     */
    protected String productPortName = "";
    /**
     * Raw stored value; getAssetIntegrationId falls back to the integration id or the id when this
     * is null or empty.
     */
    protected String assetIntegrationId;
    protected String configModelId;

    /**
     * Typed as OrderableEntity, but toString casts it to BaseEntity, so a product object that is
     * not also a BaseEntity makes toString throw a ClassCastException.
     */
    private OrderableEntity product;
    /**
     * Keyed by each attribute's primary id; the constructor leaves it null, so addAttribute and
     * removeAttribute throw a NullPointerException until setAttributesMap supplies a map.
     */
    protected HashMap<String, OMEntityItemAttribute> attributesMap;
    /**
     * Parent object reference; setParent also copies it onto a root item's denormalized children.
     */
    protected BaseEntity parent;

    // Integration id of the root product of this item.
    private String rootAssetIntegrationId;

    public OMEntityItem() {
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getConfigModelId() {
        return configModelId;
    }

    public void setConfigModelId(String configModelId) {
        this.configModelId = configModelId;
    }

    public Money getCost() {
        return cost;
    }

    public void setCost(Money cost) {
        this.cost = cost;
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Money getListPrice() {
        return listPrice;
    }

    public void setListPrice(Money listPrice) {
        this.listPrice = listPrice;
    }

    public Money getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(Money netPrice) {
        this.netPrice = netPrice;
    }

    public Money getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Money unitPrice) {
        this.unitPrice = unitPrice;
    }

    public OrderableEntity getProduct() {
        return product;
    }

    public void setProduct(OrderableEntity product) {
        this.product = product;
    }

    public Money getRecurringCharge() {
        return recurringCharge;
    }

    public void setRecurringCharge(Money recurringCharge) {
        this.recurringCharge = recurringCharge;
    }

    public String getRecurringChargeFrequency() {
        return recurringChargeFrequency;
    }

    /**
     * A second attribute with the same primary id replaces the first one, so the map holds at most
     * one attribute per id.
     */
    void addAttribute(OMEntityItemAttribute attr) {
        attributesMap.put(attr.getPrimaryId(), attr);
    }

    /**
     * Removing an id that is not in the map leaves the map unchanged.
     */
    void removeAttribute(String primaryId) {
        attributesMap.remove(primaryId);
    }

    public boolean needsParent() {
        return true;
    }

    public String getParentId() {
        return this.parentId;
    }

    /**
     * Use getPromotionInstanceId
     * 
     * @return
     */
    @Deprecated
    public String getPromotionId() {
        // Still read by getProductPromotionId, so the pricing side works with this value and not
        // with promotionInstanceId; the two fields are not kept in step.
        return promotionId;
    }

    /**
     * Use setPromotionInstanceId
     * 
     * @param promotionId
     */
    @Deprecated
    public void setPromotionId(String promotionId) {
        // Also written by setProductPromotionId, so pricing results land in this field.
        this.promotionId = promotionId;
    }

    public String getPromotionInstanceId() {
        return this.promotionInstanceId;
    }

    public void setPromotionInstanceId(String promotionInstanceId) {
        this.promotionInstanceId = promotionInstanceId;
    }

    public String getPromotionRuleId() {
        return this.promotionRuleId;
    }

    public void setPromotionRuleId(String promotionRuleId) {
        this.promotionRuleId = promotionRuleId;
    }

    public String getPromotionSourceId() {
        return promotionSourceId;
    }

    public void setPromotionSourceId(String promotionSourceId) {
        this.promotionSourceId = promotionSourceId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public BaseEntity getParent() {
        return this.parent;
    }

    @Override
    public void setParent(BaseEntity parentEntity) {
        // The parent is stored before any checks, so every item keeps the new parent even when it
        // returns early below.
        this.parent = parentEntity;
        HashMap<String, HierarchicalBaseEntity> children = super.getDenormChildMap();

        // The root item manages its denormchildmap
        // Other hierarchical items are managed by the root item's map
        if (!super.isRoot() || (children == null)) {
            return;
        }

        //
        // For the root item, update the parent of all its children.
        //
        Iterator iter = children.values().iterator();
        // Every child in the root's map gets the same parentEntity, so a nested item ends up
        // pointing at the root's parent rather than at the item directly above it.
        while (iter.hasNext()) {
            ((HierarchicalBaseEntity) iter.next()).setParent(parentEntity);
        }
    }

    @Override
    public boolean needsCurrencyCode() {
        return true;
    }

    /**
     * @return the productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @param productId
     *            the productId to set
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * @return the attributesMap
     */
    public HashMap<String, OMEntityItemAttribute> getAttributesMap() {
        // Returns the live map, not a copy, so changes made through it also change what
        // getAttributes and toString see.
        return this.attributesMap;
    }

    /**
     * @param attributesMap
     *            the attributesMap to set
     */
    public void setAttributesMap(HashMap<String, OMEntityItemAttribute> attributesMap) {
        this.attributesMap = attributesMap;
    }

    /**
     * @return the created
     */
    public Date getCreated() {
        return created;
    }

    /**
     * @param created
     *            the created to set
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status
     *            the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return the cfgType
     */
    public String getCfgType() {
        return cfgType;
    }

    /**
     * @param cfgType
     *            the cfgType to set
     */
    public void setCfgType(String cfgType) {
        this.cfgType = cfgType;
    }

    /**
     * @return the updated
     */
    public Date getUpdated() {
        return updated;
    }

    /**
     * @param updated
     *            the updated to set
     */
    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    /**
     * @return the sequence
     */
    public Float getSequence() {
        return sequence;
    }

    /**
     * @param sequence
     *            the sequence to set
     */
    public void setSequence(Float sequence) {
        this.sequence = sequence;
    }

    /**
     * @return the productPortId
     */
    public String getProductPortId() {
        return productPortId;
    }

    /**
     * @param productPortId
     *            the productPortId to set
     */
    public void setProductPortId(String productPortId) {
        this.productPortId = productPortId;
    }

    /**
     * @return the productClassId
     */
    public String getProductClassId() {
        return productClassId;
    }

    /**
     * @param productClassId
     *            the productClassId to set
     */
    public void setProductClassId(String productClassId) {
        this.productClassId = productClassId;
    }

    /**
     * @return the productTypeCode
     */
    public String getProductTypeCode() {
        return productTypeCode;
    }

    /**
     * @param productTypeCode
     *            the productTypeCode to set
     */
    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    /**
     * @return the productDefTypeCode
     */
    public String getProductDefTypeCode() {
        return productDefTypeCode;
    }

    /**
     * @param productDefTypeCode
     *            the productDefTypeCode to set
     */
    public void setProductDefTypeCode(String productDefTypeCode) {
        this.productDefTypeCode = productDefTypeCode;
    }

    /**
     * @return the productLineId
     */
    public String getProductLineId() {
        return productLineId;
    }

    /**
     * @param productLineId
     *            the productLineId to set
     */
    public void setProductLineId(String productLineId) {
        this.productLineId = productLineId;
    }

    /**
     * @return the unitOfMeasure
     */
    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    /**
     * @param unitOfMeasure
     *            the unitOfMeasure to set
     */
    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    /**
     * @param recurringChargeFrequency
     *            the recurringChargeFrequency to set
     */
    public void setRecurringChargeFrequency(String recurringChargeFrequency) {
        this.recurringChargeFrequency = recurringChargeFrequency;
    }

    /**
     * This method returns the asset integration id if set, otherwise the
     * integration id, otherwise the id (row id of the order line item)
     * 
     * @return the assetIntegrationId
     */
    public String getAssetIntegrationId() {
        // The empty-string start value is always overwritten by one of the branches below. If the
        // asset integration id is null and the integration id is null, the row id is returned.
        // That row id can itself be null.
        String retval = "";
        if (this.assetIntegrationId != null && !this.assetIntegrationId.isEmpty()) {
            retval = this.assetIntegrationId;
        } else if (this.integrationId != null && !this.integrationId.isEmpty()) {
            retval = this.integrationId;
        } else {
            retval = this.id;
        }
        return retval;
    }

    /**
     * @param assetIntegrationId
     *            the assetIntegrationId to set
     */
    public void setAssetIntegrationId(String assetIntegrationId) {
        // Stored as given, including null or empty values, which the getter then skips over.
        this.assetIntegrationId = assetIntegrationId;
    }

    public String getEligibilityReason() {
        return eligibilityReason;
    }

    public void setEligibilityReason(String eligibilityReason) {
        this.eligibilityReason = eligibilityReason;
    }

    public Boolean getEligibilityStatus() {
        return eligibilityStatus;
    }

    public void setEligibilityStatus(Boolean eligibilityStatus) {
        this.eligibilityStatus = eligibilityStatus;
    }

    public String getEligibilityStatusCode() {
        return eligibilityStatusCode;
    }

    public void setEligibilityStatusCode(String eligibilityStatusCode) {
        this.eligibilityStatusCode = eligibilityStatusCode;
    }

    public Boolean getInclusiveEligibilityFlag() {
        return inclusiveEligibilityFlag;
    }

    public void setInclusiveEligibilityFlag(Boolean inclusiveEligibilityFlag) {
        this.inclusiveEligibilityFlag = inclusiveEligibilityFlag;
    }

    protected void setProductPortName(String productPortName) {
        this.productPortName = productPortName;
    }

    public String getProductPortName() {
        return this.productPortName;
    }

    public boolean isCheckEligibility() {
        // Unboxes the Boolean field, so it throws if setCheckEligibility was passed null.
        return this.checkEligibility;
    }

    public void setCheckEligibility(Boolean value) {
        this.checkEligibility = value;
    }

    /*
         * PricingItem interface implementation
         */

    /**
     * PricingItem.getItemId
     */
    public String getItemId() {
        // Uses the entity id, not the integration id, as the pricing item id.
        return getId();
    }

    /**
     * PricingItem.getProductPromotionId
     */
    public String getProductPromotionId() {
        // Reads the deprecated promotionId rather than promotionInstanceId.
        return getPromotionId();
    }

    /**
     * PricingItem.setProductPromotionId
     */
    public void setProductPromotionId(String productPromotionId) {
        setPromotionId(productPromotionId);
    }

    /**
     * PricingItem.getAttributes
     */
    @SuppressWarnings("rawtypes")
    public Collection<? extends PricingItemAttribute> getAttributes() {
        // Returns null rather than an empty collection when no map has been set; otherwise it
        // returns the map's live values view.
        return attributesMap == null ? null : attributesMap.values();
    }

    /**
     * PricingItem.setMrcTotalPrice
     */
    public void setMrcTotalPrice(Money mrcTotalPrice) {
        // Routed through setMrcSubTotal, so a subclass override such as OrderItem's decides which
        // field receives the total.
        setMrcSubTotal(mrcTotalPrice);
    }

    /**
     * PricingItem.setNrcTotalPrice
     */
    public void setNrcTotalPrice(Money nrcTotalPrice) {
        // Same routing as the MRC total, through the overridable setNrcSubTotal.
        setNrcSubTotal(nrcTotalPrice);
    }

    public String getPriceType() {
        return this.priceType;
    }

    public void setPriceType(String value) {
        this.priceType = value;
    }

    /*
     * End of PricingItem implementation
     */

    /*
     * EligibilityCandidate interface implementation
     */

    /**
     * EligibilityCandidate.isEligibilityInclusive
     */
    public boolean isEligibilityInclusive() {
        // Unboxes inclusiveEligibilityFlag, so it throws a NullPointerException if the flag was
        // set to null.
        return getInclusiveEligibilityFlag();
    }

    /**
     * EligibilityCandidate.getPortId
     */
    public String getPortId() {
        return getProductPortId();
    }

    /**
     * EligibilityCandidate.getPortName
     */
    public String getPortName() {
        return getProductPortName();
    }

    /**
     * EligibilityCandidate.setEligible
     */
    public void setEligible(boolean eligible) {
        // The primitive is boxed into eligibilityStatus, so after this call the status is never
        // null.
        setEligibilityStatus(eligible);
    }

    /**
     * EligibilityCandidate.setIneligibilityReason
     */
    public void setIneligibilityReason(String reason) {
        setEligibilityReason(reason);
    }

    public Integer getQuantity() {
        return this.quantity;
    }

    /**
     * @param quantity
     *            the quantity to set
     */
    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    /**
     * @return the mrcSubTotal
     */
    public Money getMrcSubTotal() {
        return mrcSubTotal;
    }

    /**
     * @param mrcSubTotal
     *            the mrcSubTotal to set
     */
    public void setMrcSubTotal(Money mrcSubTotal) {
        this.mrcSubTotal = mrcSubTotal;
    }

    /**
     * @return the nrcSubTotal
     */
    public Money getNrcSubTotal() {
        return nrcSubTotal;
    }

    /**
     * @param nrcSubTotal
     *            the nrcSubTotal to set
     */
    public void setNrcSubTotal(Money nrcSubTotal) {
        this.nrcSubTotal = nrcSubTotal;
    }

    public PriceWaterfallEntry[] getPriceWaterfall() {
        return (this.priceWaterfall);
    }

    public void setPriceWaterfall(PriceWaterfallEntry[] pricingDetails) {
        this.priceWaterfall = pricingDetails;
    }

    /**
     * Compares the sequence number - it is assumed to be the only thing that is
     * used to compare order/order line item entities
     * 
     */
    public int compareTo(Object o) {
        // The cast makes comparing against anything other than an OMEntityItem throw a
        // ClassCastException. For sequences 2.0, null and 1.0, sorting yields 1.0, 2.0 and then
        // the null item.
        OMEntityItem item = (OMEntityItem) o;
        if ((this.sequence == null) && (item.getSequence() != null)) {
            return 1;
        }
        if ((item.getSequence() == null) && (this.sequence != null)) {
            return -1;
        }
        // Two null sequences compare as equal, which keeps the Float comparison below from
        // dereferencing null.
        if ((this.sequence == null) && (item.getSequence() == null)) {
            return 0;
        }

        // Float.compareTo treats NaN as greater than every other value and -0.0 as less than 0.0.
        return this.sequence.compareTo(item.getSequence());
    }

    /**
     * Overriden method to dump proper contents for debugging
     */
    @Override
    public String toString() {
        String buffer;

        // Each null value prints as an empty string after its label; indent is the prefix
        // inherited from the base entity.
        buffer = indent + "productId: " + ((getProductId() != null) ? getProductId() : "") + "\n";
        buffer += indent + "status: " + ((getStatus() != null) ? getStatus() : "") + "\n";
        buffer += indent + "created: " + ((getCreated() != null) ? getCreated().toString() : "") + "\n";
        buffer += indent + "updated: " + ((getUpdated() != null) ? getUpdated().toString() : "") + "\n";
        buffer += indent + "actionCode: " + ((getActionCode() != null) ? getActionCode() : "") + "\n";
        buffer += indent + "sequence: " + ((getSequence() != null) ? getSequence().toString() : "") + "\n";
        buffer += indent + "currencyCode: " + ((getCurrencyCode() != null) ? getCurrencyCode() : "") + "\n";
        buffer += indent + "cost: " + ((getCost() != null) ? getCost().toString() : "") + "\n";
        buffer += indent + "listPrice: " + ((getListPrice() != null) ? getListPrice().toString() : "") + "\n";
        buffer += indent + "netPrice: " + ((getNetPrice() != null) ? getNetPrice().toString() : "") + "\n";
        buffer += indent + "unitPrice: " + ((getUnitPrice() != null) ? getUnitPrice().toString() : "") + "\n";
        buffer += indent + "recurringCharge: " + ((getRecurringCharge() != null) ? getRecurringCharge().toString() : "")
                + "\n";
        buffer += indent + "recurringChargeFrequency: "
                + ((getRecurringChargeFrequency() != null) ? getRecurringChargeFrequency() : "") + "\n";
        buffer += indent + "parentId: " + ((getParentId() != null) ? getParentId() : "") + "\n";
        buffer += indent + "configModelId: " + ((getConfigModelId() != null) ? getConfigModelId() : "") + "\n";

        buffer += indent + "product: \n";
        if (getProduct() != null) {
            // Calling indent on the product changes that product's own indent, so the nested
            // output lines up with this item; the change stays after toString returns.
            BaseEntity item = (BaseEntity) getProduct();
            item.indent(this.indent);
            buffer += item.toString() + "\n";
        }

        buffer += "\n" + indent + "attributesMap: \n";
        if (getAttributesMap() != null) {
            Iterator iter = getAttributesMap().values().iterator();
            while (iter.hasNext()) {
                // Every map value is cast to BaseEntity and re-indented the same way, so the
                // attribute objects must be BaseEntity instances.
                BaseEntity item = (BaseEntity) iter.next();
                item.indent(this.indent);
                buffer += item.toString() + "\n";
            }
        }

        // Prepend base class elements (Order/Item etc)
        buffer = super.toString() + buffer;

        // The result is the base-class text followed by this item's lines, product and attributes.
        return buffer;
    }

    /**
     * adjustItemHook - default empty method - subclasses can override if need
     * be
     * 
     * @param itemPropertySet
     * @param contextInfo
     */
    public void adjustItem(SiebelPropertySet itemPropertySet, RowSetProcessingContext contextInfo) {
            // Returns at once, so calling it on a plain OMEntityItem leaves the item unchanged.
            return;
    }
    
    public String getRootAssetIntegrationId() {
        // Returns the stored value as is, with no fallback like getAssetIntegrationId's, so it may
        // be null.
        return rootAssetIntegrationId;
    }

    public void setRootAssetIntegrationId(String rootAssetIntegrationId) {
        this.rootAssetIntegrationId = rootAssetIntegrationId;
    }
}
