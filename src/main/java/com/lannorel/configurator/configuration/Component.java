/*
 * A node in a product configuration tree that records one product instance, its quantity, prices,
 * promotion data and eligibility state. Child components are not held directly but through ports,
 * which are keyed by port id. Each child reaches its parent component through the port it was
 * created under. The port search methods scan every port's domain of product types to find where a
 * child product may be placed. Pricing and eligibility code read and write the component through
 * the PricingItem and ComponentEligibilityCandidate methods.
 */
package com.lannorel.configurator.configuration;

import com.lannorel.common.domain.Entity;
import com.lannorel.common.domain.Money;
import com.lannorel.configurator.model.ComponentType;
import com.lannorel.configurator.model.PortProductType;
import com.lannorel.data.service.RowSetProcessingContext;
import com.lannorel.order.service.EligibilityCandidate;
import com.lannorel.pricer.service.PriceWaterfallEntry;
import com.lannorel.pricer.service.PricingItem;
import com.siebel.data.SiebelPropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bean representing a component in the configuration, i.e. a specific instance of a product
 * element from a model and it's state during the configuration session
 */
@SuppressWarnings("deprecation")
public class Component extends Entity implements PricingItem, ComponentEligibilityCandidate {
	private ComponentType type;
	/**
	 * Final and derived from the parent port in the constructor, so it is null exactly when the
	 * component was built without a parent port.
	 */
	private final Component parent;
	private Component rootComponent;
	private final Port parentPort;
	/**
	 * Starts at 0 until setQuantity is called; it is part of equality, so two components that
	 * differ only in quantity are not equal.
	 */
	private int quantity;
	private boolean generated = false;
	/**
	 * Used only by the fallback id that getId builds when no id was assigned.
	 */
	private int sequenceNumber = 0;
	/**
	 * Keyed by each port's own id, so adding a second port with the same id replaces the first.
	 */
	private HashMap<String, Port> ports = new HashMap<String, Port>();
	private HashMap<String, Attribute> attributes = new HashMap<String, Attribute>();
	private String actionCode;
	private Money netPrice;
	private Money unitPrice;
	private Money listPrice;
    private Money mrcTotalPrice;
    private Money nrcTotalPrice;
	private String priceType;
	private String unitOfMeasure;
	/**
	 * Stays null until pricing sets it through setPriceWaterfall.
	 */
	private PriceWaterfallEntry[] priceWaterfall = null;
	
	private String productPromotionId;            /* Promotion Product Id */
	private String productPromotionName;          /* Promotion Name */
	private String productPromotionInstanceId;    /* Promotion Instance Id */
	private String productPromotionRuleId;        /* Promotion Rule Id for a component */
	private String assetIntegrationId;
	private String productClassId;
	
	private Boolean eligibilityStatus;
	protected String eligibilityStatusCode;
    private boolean checkEligibility = false;       
    private boolean eligibilityInclusive = false;   
    private String eligibilityReason;

    
	/**
	 * The parent component comes from the parent port rather than being passed in, so the two
	 * references always agree; a null port yields a root component whose parent getters return
	 * empty strings.
	 */
	public Component(String id, ComponentType type, Port parent) {
		this.id = id;
		this.type = type;
		this.parentPort = parent;
		if (parent != null)
			this.parent = parent.getParentComponent();
		else
			this.parent = null;
	}
	

	@Override
	public boolean equals(Object another) {
		// Equality requires the same id, the same quantity and an equal attribute map, which is
		// compared entry by entry through each Attribute's equals.
		if (this == another)
			return true;
		
		if (another instanceof Component) {
			Component comp = (Component)another;
			if (!comp.getId().equals(getId()))
				return false;
			
			if (quantity != comp.getQuantity())
				return false;
			
			if (!getAttributeLookup().equals(comp.getAttributeLookup()))
				return false;
			
			return true;
		}
		
		return false;
	}
	
	
	@Deprecated
	public int getRequestCycle() {
		// Returns 0 for components whose id marks them as new and 1 for all others.
		return isNew() ? 0 : 1;
	}

	public boolean isNew() {
		// Relies on the id convention that unsaved components have ids beginning with "new", for
		// example "new-17".
		return id.startsWith("new");
	}
	
	public Component getParent() {
		return parent;
	}
	
	public Component getRootComponent() {
		return rootComponent;
	}
	
	public void setRootComponent(Component rootComponent) {
		this.rootComponent = rootComponent;
	}

	@Override
	public String getId() {
		if (id != null)
			return id;
		
		// With assertions enabled a missing id fails here; without them an id is built from the
		// parent port id, type id and sequence number, for example "p1-t2-3".
		assert(false);
		return parentPort.getId() + "-" + type.getId() + "-" + sequenceNumber;
	}
	
	public String getParentId() {
		if (parent == null)
			return "";
		return parent.getId();
	}

	public String getParentAssetIntegrationId() {
		if (parent == null)
			return "";
		return parent.getAssetIntegrationId();
	}
	
	public Port getParentPort() {
		return parentPort;
	}
	
	public String getParentPortId() {
		if (parentPort == null)
			return "";
		// Returns the port's type id, not the port instance id that getProductPortId returns.
		return parentPort.getType().getId();
	}
	
	public String getParentPortName() {
		if (parentPort == null)
			return "";
		return parentPort.getName();
	}
	
	public String getName() {
		return type.getName();
	}
	
	public String getDisplayName() {
		return type.getDisplayName();
	}
	
	public ComponentType getType() {
		return type;
	}
	
	public Integer getQuantity() {
		return quantity;
	}
	
	public void setQuantity(int qty) {
		this.quantity = qty;
	}

	public Money getMrcTotalPrice() {
		return mrcTotalPrice;
	}
	
	public void setMrcTotalPrice(Money mrcTotalPrice) {
		this.mrcTotalPrice = mrcTotalPrice;
	}

	public Money getNrcTotalPrice() {
		return nrcTotalPrice;
	}
	
	public void setNrcTotalPrice(Money nrcTotalPrice) {
		this.nrcTotalPrice = nrcTotalPrice;
	}

	public PriceWaterfallEntry[] getPriceWaterfall() {
		return priceWaterfall;
	}
	
	public void setPriceWaterfall(PriceWaterfallEntry[] pricingDetails) {
		this.priceWaterfall = pricingDetails;
	}

	public String getProductId() {
		return type.getId();
	}

	public boolean isGenerated() {
		return generated;
	}

	public void setGenerated(boolean generated) {
		this.generated = generated;
	}
	
	public boolean isProcessed() {
		return id != null;
	}

	public boolean isComplex() {
		// True when the component has at least one attribute or at least one port.
		return attributes.size() > 0 || ports.size() > 0;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Port getPort(String portId) {
		return ports.get(portId);
	}
	
	public Port getPortByName(String portName) {
		// Linear scan in HashMap order, so if two ports share a name, which one is returned is not
		// defined.
		for (Port port : ports.values()) {
			if (port.getName().equals(portName))
				return port;
		}
		return null;
	}
	
	public void addPort(Port port) {
		ports.put(port.getId(), port);
	}
	
	public void removePort(Port port) {
		ports.remove(port.getId());
	}
	
	public Collection<Port> getPorts() {
		return ports.values();
	}
	
	public void addComponent(String portId, Component comp) {
    	// An id with no matching port makes getPort return null, so the next call throws
    	// NullPointerException.
    	Port port = getPort(portId);
    	port.addComponent(comp);
    }

    public void removeComponent(String portId, Component comp) {
    	Port port = getPort(portId);
    	port.removeComponent(comp);
    }
	
    public void removeComponent(Component comp) {
    	// Removes the component only from the first port that contains it and stops there.
    	for (Port port : ports.values()) {
    		if (port.getComponents().contains(comp)) {
    			port.removeComponent(comp);
    			break;
    		}
    	}
    }
    
	public Attribute getAttribute(String attrId) {
		return attributes.get(attrId);
	}
	
	public Attribute getAttributeByName(String attrName) {
		for (Attribute  attr : attributes.values()) {
			if (attr.getName().equals(attrName))
				return attr;
		}
		return null;
	}
	
	public void setAttribute(Attribute attr) {
		attributes.put(attr.getId(), attr);
	}
	
	public Collection<Attribute> getAttributes() {
		return attributes.values();
	}
	
	public Map<String, Attribute> getAttributeLookup() {
		// Returns the live attribute map, so changes made by the caller change this component and
		// its equality.
		return attributes;
	}
	

	public boolean isCardinalityViolated() {
		// The component is violated as soon as any one of its ports reports a cardinality
		// violation.
		for (Port port : ports.values()) {
			if (port.isCardinalityViolated())
				return true;
		}
		
		return false;
	}


	public Money getListPrice() {
		return listPrice;
	}


	public void setListPrice(Money value) {
		this.listPrice = value;
	}


	public Money getNetPrice() {
		return netPrice;
	}

	
	public void setNetPrice(Money value) {
		this.netPrice = value;
	}

	
	public Money getUnitPrice() {
		return unitPrice;
	}


	public void setUnitPrice(Money unitPrice) {
		this.unitPrice = unitPrice;
	}
	

	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();
		
		output.append("id=");
		output.append(id);
		
		output.append(", type id=");
		output.append(type.getId());
		
		output.append(", name=");
		output.append(type.getName());

		output.append(", net=");
		// Prices are appended through String.valueOf, so unset prices print as "null".
		output.append(netPrice);
		
		output.append(", list=");
		output.append(listPrice);
		
		output.append(", unit=");
		output.append(unitPrice);
		
		return output.toString();
	}

	/**
	 * Find all of the component's ports that will accept the specific type of product.
	 * 
	 * @param childProdId - identifier of the product type
	 * @return a list containing the found ports
	 */
	public List<Port> findAllPortsForProduct(String childProdId) {
		// Shadows the ports field; a port is added once for each matching product type entry, so a
		// domain that lists the product twice adds the port twice.
		List<Port> ports = new ArrayList<Port>();
		for( Port port : getPorts() ) {
			for( PortProductType portProdType : port.getType().getDomain().getPortProductTypes()) {
				if (portProdType.getComponentType().getId().equals(childProdId))
					ports.add(port);
			}
		}
		return ports;
	}
	
	/**
	 * Find the id of the port that will accept the specific type of product.
	 * 
	 * @param childProdId - identifier of the product type
	 * @return id of the found port, null if no suitable port has been found
	 */
	public String findPortIdForProduct(String childProdId) {
		// the first suitable port is used
		List<Port> ports = findAllPortsForProduct(childProdId);
		// The first port follows HashMap iteration order, not the order in which ports were added.
		if (!ports.isEmpty())
			return ports.get(0).getId();
		else 
			return null;
	}	

	/**
	 * Find the port, if any, that accepts the child product, still has room below its maximum
	 * cardinality and has the smallest maximum cardinality among such ports.
	 * 
	 * @param childProdId - product type code
	 * @return the found port, or null if none is satisfying the conditions.
	 */
	public Port findAvailablePortForProduct(String childProdId) {
		Port returnedPort = null;
		
		// keeps the minimum cardinality for ports of required product
		int prevCardinality = Integer.MAX_VALUE;        

		// loop for all ports in the component
		for( Port port : getPorts() ) {
			// get current quantity for the port and compare with its maximum cardinality
			int requestQty = port.getRequestedComponentQuantity();			
			// Full ports are skipped, for example a port with max cardinality 3 that already has 3
			// requested components.
			if (requestQty >= port.getType().getMaxCardinality())
				continue;
			
			// find port which have necessary ports type and store port with minimal cardinality
			for( PortProductType portProdType : port.getType().getDomain().getPortProductTypes()) {
				// Only a strictly smaller maximum replaces the current choice, so on ties the
				// first port seen wins; with open ports A (max 5) and C (max 4) that both accept
				// the product, C is returned.
				if (portProdType.getComponentType().getId().equals(childProdId) && 
						(prevCardinality > port.getType().getMaxCardinality())) {
					returnedPort = port;
					prevCardinality = port.getType().getMaxCardinality();
					// One matching product type is enough for this port, so the remaining types
					// are not checked.
					break;
				}
			}
		}

		return returnedPort;
	}	


	public String getItemId() {
		return id;
	}
	
	
	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	
	public String getActionCode() {
		return actionCode;
	}

	public String getProductPortId() {
		// Unlike getParentPortId, this returns the parent port's own id, or an empty string for a
		// root component.
		return parentPort != null ? parentPort.getId() : ""; 
	}

	/**
	 * Getter method for promotion product id
	 */
	public String getProductPromotionId() {
		return productPromotionId;
	}


	/**
	 * Setter method for promotion product id
	 */
	public void setProductPromotionId(String promotionId) {
		this.productPromotionId = promotionId;
	}


	/**
	 * Getter method for promotion instance id
	 */
	public String getProductPromotionInstanceId() {
		return productPromotionInstanceId;
	}


	/**
	 * Setter method for promotion instance id
	 */
	public void setProductPromotionInstanceId(String instanceId) {
		this.productPromotionInstanceId = instanceId;
	}


	/**
	 * Getter method for promotion product name
	 */
	public String getProductPromotionName() {
		return productPromotionName;
	}


	/**
	 * Setter method for promotion product name
	 */
	public void setProductPromotionName(String promotionName) {
		this.productPromotionName = promotionName;
	}
	

 
    /**
	 * Getter method for Product promotion rule id
	 */
	public String getProductPromotionRuleId() {
		return productPromotionRuleId;
	}
 

	 /**
	  * Setter method for Product promotion rule id
	  */
	public void setProductPromotionRuleId(String ruleId) {
		this.productPromotionRuleId = ruleId;
	}
	
	
	public String getPriceType() {
		return priceType;
	}

	
	public void setPriceType(String value) {
		this.priceType = value;
	}

	
	/**
	 * Left empty, so pricing row adjustments have no effect on components.
	 */
	public void adjustItem(
			SiebelPropertySet itemPropertySet,
			RowSetProcessingContext contextInfo) {
		// do nothing, for compatibility with PricingItem interface 
	}


	public String getUnitOfMeasure() {
		// A unit set on the component overrides the type's unit; while it is null the type's unit
		// is used.
		return unitOfMeasure != null ? unitOfMeasure : type.getUnitOfMeasure();
	}


	@Override
	public String getPortId() {
		return getParentPortId();
	}

	@Override
	public String getPortName() {
		return getParentPortName();
	}
	
	public String getProductClassId() {

		return productClassId;
	}

	public void setProductClassId(String productClassId) {
		this.productClassId = productClassId;
	}

	public String getProductLineId() {
		String retVal = "";
		if ( type != null ) {  // type cannot be null, but let's take a precaution
			// An empty string is returned if the type is null.
			retVal = type.getProductLineId();
		}
		return retVal;
	}

	@Override
	public boolean isCheckEligibility() {
		
		return checkEligibility;
	}


	@Override
	public void setCheckEligibility(boolean checkEligibility) {
		this.checkEligibility = checkEligibility;		
	}


	@Override
	public boolean isEligibilityInclusive() {
		
		return eligibilityInclusive;
	}


	@Override
	public void setEligibilityInclusive(boolean eligibilityInclusive) {
		this.eligibilityInclusive = eligibilityInclusive;
	}
	
	@Override
	public void setEligible(boolean eligible) {

		// Boxes the flag into eligibilityStatus, which stays null until an eligibility result is
		// recorded.
		setEligibilityStatus( eligible );
	}	
	
	@Override
	public void setIneligibilityReason(String reason) {
		
		// Writes the same field as setEligibilityReason, so the last call of either method wins.
		eligibilityReason = reason ;
		
	}
	@Override
	public String getEligibilityReason() {
		return eligibilityReason;
	}

	private String prodItemId = null;

	@Override
	public String getProdItemId() {
		return prodItemId;
	}

	@Override
	public void setProdItemId(String prodItemId) {
		this.prodItemId = prodItemId;
		
	}

	private String portItemId = null;
	
	@Override
	public String getPortItemId() {
		return portItemId;
	}

	@Override
	public void setPortItemId(String portItemId) {
		this.portItemId = portItemId;		
	}

	@Override
	public void setEligibilityReason(String reason) {
		eligibilityReason = reason;		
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


	public String getAssetIntegrationId() {
		// Falls back to the component id when no integration id is set or it is empty, so existing
		// and new components both return a usable value.
		return (assetIntegrationId != null && !assetIntegrationId.isEmpty()) ? assetIntegrationId : id;
	}

	public void setAssetIntegrationId(String assetIntegrationId) {
		this.assetIntegrationId = assetIntegrationId;
	}
	
	public String getRootAssetIntegrationId() {
		// If no root component has been set, the component is treated as its own root and its own
		// integration id is returned.
		return (rootComponent != null) ? rootComponent.getAssetIntegrationId() : getAssetIntegrationId(); 
	}

	public void setUnitOfMeasure(String value) {
		this.unitOfMeasure = value;
		
	}
}
