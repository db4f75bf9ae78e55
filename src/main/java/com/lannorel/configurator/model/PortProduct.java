/*
 * Wraps a PortProductType and an optional parent Port so that pricing and eligibility code can
 * treat a port product as a PricingItem and EligibilityCandidate. Identity, attributes and
 * eligibility settings are delegated to the type or to its ComponentType. Prices, promotion,
 * exclusion and eligibility results are held per instance and written by callers through the
 * setters. Port-related getters return null when there is no parent port. The excluded flag must
 * be set through setExcluded before isExcluded is called. As an IDomain it is always its own
 * bound, non-empty value.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.Money;
import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelIllegalStateException;
import com.lannorel.common.strings.LannorelStringId;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.data.service.RowSetProcessingContext;
import com.lannorel.order.service.EligibilityCandidate;
import com.lannorel.pricer.service.PriceWaterfallEntry;
import com.lannorel.pricer.service.PricingItem;
import com.lannorel.pricer.service.PricingItemAttribute;
import com.siebel.data.SiebelPropertySet;

import java.util.Collection;
import java.util.Map;

/**
 * A Product Component on a Port. Note that this is not a Component, although it shares
 * some of the same aspects, notably quantity, pricing information.
 */
public class PortProduct implements IDomain, PricingItem, EligibilityCandidate {
  
  /**
   * Error key raised by isExcluded when the exclusion flag is read before any value has been set.
   */
  static final LannorelErrorInfoKey ILLEGAL_STATE_ERROR =
      new LannorelErrorInfoKey(new LannorelStringId("configurator.service.port.domain.illegalstate", 
              "com.lannorel.configurator.service.resources"), "AMS-CFG-1500");
  
  private PortProductType portProductType;
  private Map<String, String> productInfo;
  private Port parentPort;
  private Money listPrice;
  private Money netPrice;
  private Money unitPrice;
  private PriceWaterfallEntry[] priceWaterfall;
  private String prodPromId;
  private String prodPromName;
  /**
   * Boxed Boolean so that an unset flag stays null and isExcluded can detect it.
   */
  private Boolean excluded;
  private String currencyCode;
  
  /**
   * Defaults to false until setEligible is called.
   */
  private boolean eligible;
  protected String eligibilityStatusCode;
  private String ineligibilityReason;
  private String priceType;
  private String unitOfMeasure;
  /**
   * Identifier that the PricingItem contract reports; the constructor computes it once.
   */
  private String itemId;

  /**
   * Constructor. The value for itemId is determined and set here.
   * If there is a parent port, itemId is set to parentPort.Id + portProductType.ProductId,
   * else itemId is set to portProductType.ProductId.
   * @param type building block
   * @param argParentPort port the component is attached to.
   */
  public PortProduct(PortProductType type, Port argParentPort) {
    // itemId is computed only here, so replacing the type later through setPortProductType leaves
    // itemId unchanged.
    this.portProductType = type;
    this.parentPort = argParentPort;
    if (parentPort != null) {
      // Plain concatenation with no separator: a port id "P1" and product id "X9" give "P1X9".
      itemId = parentPort.getId() + portProductType.getProductId();
    } else {
      // Without a port the item id is just the product id, so two port-less products of the same
      // type share an itemId.
      itemId = portProductType.getProductId();
    }
  }

  public String getId() {
    return portProductType.getId();
  }

  public String getName() {
    return portProductType.getName();
  }

  public ComponentType getComponentType() {
      return portProductType.getComponentType();
  }

  public ComponentType getParentComponentType() {
    return portProductType.getParentComponentType();
  }
  
  public PortType getParentPortType() {
    return portProductType.getParentPortType();
  }

  public Port getParentPort() {
    return parentPort;
  }

  public UiPropertyType getUiPropertyType(String name) {
    return portProductType.getUiPropertyType(name);
  }

  public void setPortProductType(PortProductType portProductType) {
    this.portProductType = portProductType;
  }

  public PortProductType getPortProductType() {
    return this.portProductType;
  }

  public String getCurrencyCode() {
    return currencyCode;
  }

  public void setCurrencyCode(String argCurrencyCode) {
     this.currencyCode = argCurrencyCode;
  }
  
  public boolean isExcluded() {
    // The excluded flag must have been set before it is read.
    if (excluded == null) {
      // Null means setExcluded was never called or was called with null.
      throw new LannorelIllegalStateException(new LannorelErrorInfo(ILLEGAL_STATE_ERROR));
    }
    
    return excluded.booleanValue();
  }

  public void setExcluded(Boolean bool){
    excluded = bool;
  }

  public Money getListPrice() {
    return listPrice;
  }

  public void setListPrice(Money listPrice) {
    this.listPrice = listPrice;
  }

  public String getUnitOfMeasure() {
    // A locally set unit wins; when it is null or empty the type's unit of measure is returned
    // instead.
    return StringUtils.isNotEmpty(unitOfMeasure) ? unitOfMeasure : portProductType.getUnitOfMeasure();
  }

  public Money getNetPrice() {
    return netPrice;
  }

  public void setNetPrice(Money value) {
    netPrice = value;
  }
  
  public void setUnitOfMeasure(String unitOfMeasure) {
    this.unitOfMeasure = unitOfMeasure;
  }

  public Money getUnitPrice() {
    return unitPrice;
  }
  public void setUnitPrice(Money value) {
    unitPrice = value;
  }
  
  public PriceWaterfallEntry[] getPriceWaterfall() {
    return priceWaterfall;
  }

  public void setPriceWaterfall(PriceWaterfallEntry[] value) {
    priceWaterfall = value;
  }
  
  @Override
  public String toString() {
    StringBuilder output = new StringBuilder();
    output.append("PortProduct id=").append(getId());
    output.append(", name=").append(getName());
    output.append(", net=").append(netPrice);
    output.append(", unit=").append(unitPrice);
    output.append(", list=").append(listPrice);
    return output.toString();
  }


  
  // ************* Domain implementation *****
  
  
  /**
   * @see com.lannorel.configurator.model.IDomain#getValue()
   */
  public IDomain getValue() {
      // The product itself is the domain value, so isBound is always true and isEmpty is always
      // false.
      return this;
  }

  /**
   * @see com.lannorel.configurator.model.IDomain#isBound()
   */
  public boolean isBound() {
      return true;
  }

  /**
   * @see com.lannorel.configurator.model.IDomain#isEmpty()
   */
  public boolean isEmpty() {
      return false;
  }

  public void setProductInfo (Map<String, String> value) {
    productInfo = value;
  }
  
  public Map<String, String> getProductInfo () {
      return productInfo;
  }



  public void setProdPromId(String prodPromId) {
    this.prodPromId = prodPromId;
  }

  public String getProdPromId() {
    return prodPromId;
  }
  
  public void setProdPromName(String prodPromName) {
    this.prodPromName = prodPromName;
  }

  public String getProdPromName() {
    return prodPromName;
  }

public String getActionCode() {
	// Port products report no action code.
	return null;
}

public String getProductId() {
	return portProductType.getProductId();
}

public String getParentId() {
	// Returns the id of the component that owns the parent port, not the port's own id;
	// getProductPortId gives that.
	return parentPort == null ? null : parentPort.getParentComponent().getId();
}

public String getProductPortId() {
	return parentPort == null ? null : parentPort.getId();
}

public String getProductPromotionId() {
	return prodPromId;
}

public Integer getQuantity() {
	// Quantity is fixed at 0 for a port product.
	return 0;
}

/**
 * Total prices handed in by the pricer are not stored; the setters exist for the PricingItem
 * contract.
 */
public void setMrcTotalPrice(Money mrcTotalPrice) {
	
}

public void setNrcTotalPrice(Money nrcTotalPrice) {
	
}

public String getPriceType() {
	return priceType;
}

public void setPriceType(String value) {
	priceType = value;
}

public String getItemId() {
	return itemId;
}

/*
 * PricingItem Implementation
 */

public Collection<? extends PricingItemAttribute> getAttributes() {
	// The attributes come from the shared ComponentType, so every PortProduct of the same type
	// reports the same attribute definitions.
	return portProductType.getComponentType().getAttributeTypes();
}

public boolean isCheckEligibility() {
  // Whether eligibility is checked, and whether the rule is inclusive, are both taken from the
  // component type and cannot be set per instance.
  return portProductType.getComponentType().isCheckEligibility();
}

public boolean isEligibilityInclusive() {
  return portProductType.getComponentType().isEligibilityInclusive();
}

public String getProductClassId() {
	return portProductType.getComponentType().getProductClassId();
}

public String getProductLineId() {
	return portProductType.getComponentType().getProductLineId();
}
public String getPortId() {
  // Same value as getProductPortId; both are null without a parent port.
  return this.parentPort == null ? null : this.parentPort.getId();
}

public String getPortName() {
  return this.parentPort == null ? null : this.parentPort.getName();
}


public boolean isEligible() {
	// Holds the result that eligibility processing wrote through setEligible.
	return this.eligible;
}

public void setEligible(boolean b) {
	this.eligible = b;
}

public String getEligibilityStatusCode() {
  return eligibilityStatusCode;
}

public void setEligibilityStatusCode(String eligibilityStatusCode) {
  this.eligibilityStatusCode = eligibilityStatusCode;
}

public String getIneligibilityReason() {
	return ineligibilityReason;
}

public void setIneligibilityReason(String reason) {
	ineligibilityReason = reason;
}

@Override
public void adjustItem(SiebelPropertySet itemPropertySet, RowSetProcessingContext contextInfo) {
	// Nothing to adjust for a port product.
}

public String getAssetIntegrationId() {
  // Empty string rather than null, which differs from the other id getters that return null.
  return "";
}

/**
 * Retrieve the integration id of the root solution (Component) of the current PortProduct
 */
public String getRootAssetIntegrationId() {
  // Starting from the empty string means a missing port or port without a parent component yields
  // "" rather than null.
  String rootId = "";
  if (parentPort != null) {
    Component parentComponent = parentPort.getParentComponent();
    if (parentComponent != null) {
       // Delegates to the owning component, which resolves its own root solution's integration id.
       rootId = parentComponent.getRootAssetIntegrationId();
    }
  } 
  
  return rootId;
}
}
