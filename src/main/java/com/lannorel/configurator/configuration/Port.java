package com.lannorel.configurator.configuration;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.exceptions.LannorelErrorInfoKey;
import com.lannorel.common.exceptions.LannorelIllegalStateException;
import com.lannorel.common.strings.LannorelStringId;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.configurator.model.PortProductDomain;
import com.lannorel.configurator.model.PortProductType;
import com.lannorel.configurator.model.PortType;
import com.lannorel.configurator.service.PortProductFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The Class Port.
 */
public class Port {
	
	// Resource keys
	static final LannorelErrorInfoKey ILLEGAL_STATE_ERROR =
            new LannorelErrorInfoKey(new LannorelStringId("configurator.service.port.domain.illegalstate",
                                                   "com.lannorel.configurator.service.resources"),
                                  "AMS-CFG-1500");

	/** The port type. */
	private PortType portType;
	
	/** The parent component. */
	private Component parentComponent;
	
	/** The components. */
	private ArrayList<Component> components = new ArrayList<Component>();
	
	/** Used for resynch only */
	private ArrayList<Component> priorComponents = new ArrayList<Component>();
		
	/** The domain. */
	private PortProductDomain domain;
	
	/** The full domain. */
	private PortProductDomain fullDomain;

    /** Whether this port has a generic domain */
    private boolean hasGeneric;

	/**
	 * Instantiates a new port.
	 * 
	 * @param type the type
	 * @param parentComponent the parent component
	 * @param configuration the configuration receiving eligibility candidates
	 * @param portProductFactory the port product factory
	 */
	public Port(PortType type, 
				Component parentComponent,
				Configuration configuration,
				PortProductFactory portProductFactory) {
		
		this.parentComponent = parentComponent;
		portType = type;
		fullDomain = new PortProductDomain();
		PortProduct product = null;
		List<PortProductType> domainPortProductTypeList = this.portType.getDomain().getPortProductTypes(); 

		for (Iterator<PortProductType> iter = domainPortProductTypeList.iterator(); iter.hasNext();) {
			PortProductType domainPortProductType = iter.next();
			product = portProductFactory.create(domainPortProductType, this);
			fullDomain.addProduct(product);
			configuration.addEligibilityCandidate(product);
		}
		domain = null;
	}

	/**
	 * Gets the parent component.
	 * 
	 * @return the parent component
	 */
	public Component getParentComponent() {
		return parentComponent;
	}


	/**
	 * Gets the name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return portType.getName();
	}

	/**
	 * Gets the ID.
	 * 
	 * @return the id
	 */
	public String getId() {
		return portType.getId();
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public PortType getType() {
		return portType;
	}
	
	/**
	 * Gets the domain.
	 * 
	 * @return the domain
	 */
	public PortProductDomain getDomain() {
		if (domain == null) {
			throw new LannorelIllegalStateException(new LannorelErrorInfo(ILLEGAL_STATE_ERROR));
		}

		return domain;
	}	

	/**
	 * Gets the domain list.
	 * 
	 * @return the domain list
	 */
	public List<PortProduct> getDomainList() {
		if (domain == null) {
			throw new LannorelIllegalStateException(new LannorelErrorInfo(ILLEGAL_STATE_ERROR));
		}

		return domain.getProductList();
	}	
	
	/**
	 * Clear domain.
	 */
	public void clearDomain() {
		domain = new PortProductDomain();
		List<PortProduct> prodList = fullDomain.getProductList();
		for (PortProduct prod : prodList) {
			prod.setExcluded(true);
		}
	}

	/**
	 * Checks if is checks for generic property.
	 * 
	 * @return true, if is checks for generic
	 */
	public boolean isHasGeneric() {
		return hasGeneric;
	}

	/**
	 * Sets the checks for generic property.
	 * 
	 * @param hasGeneric
	 */
    public void setHasGeneric(boolean hasGeneric) {
        this.hasGeneric = hasGeneric;
    }


	/**
	 * Gets the full domain.
	 * 
	 * @return the full domain
	 */
	public PortProductDomain getFullDomain() {
		return fullDomain;
	}

	/**
	 * Gets the full domain list.
	 * 
	 * @return the full domain list
	 */
	public List<PortProduct> getFullDomainList() {
		return fullDomain.getProductList();
	}	

	/**
	 * Mark product as available.
	 * 
	 * @param id ID of product
	 */
	public void markProductAsAvailable(String id) {
		if (domain == null) {
			domain = new PortProductDomain();
		}
		List<PortProduct> prodList = fullDomain.getProductList();
		for (PortProduct prod : prodList) {
			if (prod.getId().equals(id)) {
				prod.setExcluded(false);
				domain.addProduct(prod);
			}
		}
	}

	/**
	 * Gets the component.
	 * 
	 * @param id the id
	 * 
	 * @return the component
	 */
	public Component getComponent(String id) {
		
		Component comp = null;
		for (Component component : components) {
			if (component.getId().equals(id)) {
				comp = component;
				break;
			}
		}
		return comp;
	}

	/**
	 * Get the next available SequenceNumber
	 * @return looks at SequenceNumber of all components in list and returns next largest.  If, list is empty, returns 1
	 */
	private int getNextAvailIndex() {
	    int nextIndex = 0;
	    for (Component component : components) {
	        if (component.getSequenceNumber() > nextIndex) {
	            nextIndex = component.getSequenceNumber();
	        }
	    }
	    return ++nextIndex;
	}

	/**
	 * Adds the component.
	 * 
	 * @param component the component
	 */
	public void addComponent(Component component) {
	    // Set SequenceNumber
	    component.setSequenceNumber(getNextAvailIndex());
		components.add(component);
	}

	public void removeComponent(Component component) {
		components.remove(component);
	}
	
	/**
	 * Gets the component.
	 * 
	 * @param pos the pos
	 * 
	 * @return the component
	 */
	public Component getComponent(int pos) {
		return components.get(pos);
	}
	
    /**
     * Gets the component with given SequenceNumber
     * @param sequenceNumber
     * @return the matching component, or null if none
     */
    public Component getComponentBySequenceNumber(int sequenceNumber) {
        Component foundComponent = null;
        for (Component component : components) {
            if (component.getSequenceNumber() == sequenceNumber) {
                foundComponent = component;
                break;
            }
        }
        return foundComponent;
    }

	/**
	 * Get list of components this port contains
	 * @return List of components this port contains
	 */
	public List<Component> getComponents() {
		return components;
	}

	/**
	 * Gets the component by type ID.
	 * 
	 * @param id the id
	 * 
	 * @return the component by type ID
	 */
	public Component getComponentByTypeId(String id) {
		
		Component comp = null;
		for (Component component: components) {
			if (component.getType().getId().equals(id)) {
				comp = component;
				break;
			}
		}
		return comp;
	}

	/**
	 * Gets the component by type name.
	 * 
	 * @param name the name
	 * 
	 * @return the component by type name
	 */
	public Component getComponentByTypeName(String name) {
		
		Component comp = null;
		for (Component component : components) {
			if (component.getName().equals(name)) {
				comp = component;
				break;
			}
		}
		return comp;
	}

	/**
	 * Gets the component quantity by type id.
	 * 
	 * @param id the id
	 * 
	 * @return the component quantity by type id
	 */
	public int getComponentQuantityByTypeId(String id) {
		
		int cardinalityCount = 0;
		
		for (Component component: components) {
			if (component.getType().getId().equals(id)) {
				cardinalityCount += component.getQuantity().intValue();
			}
		}
		return cardinalityCount;
	}

	/**
	 * Get the component quantity for this port
	 * 
	 * @return total quantity of components represented by this port
	 */
	public int getComponentQuantity() {
		
		int cardinalityCount = 0;
		
		for (Component component: components) {
			cardinalityCount += component.getQuantity().intValue();
		}
		return cardinalityCount;
	}

	/**
	 * Get the component quantity for this port, excluding generated
	 * 
	 * @return total quantity of components represented by this port
	 */
	public int getRequestedComponentQuantity() {
		
		int requestedQty = 0;
		
		for (Component component: components) {
            if (!component.isGenerated()) {
                requestedQty += component.getQuantity().intValue();
            }
		}
		return requestedQty;
	}

	/**
	 * Checks if is full.
	 * 
	 * @return true, if is full
	 */
    public boolean isFull() {
        return getRequestedComponentQuantity() == portType
                .getMaxCardinality();
    }
	
	/**
	 * Checks if is cardinality violated.
	 * 
	 * @return true, if is cardinality violated
	 */
	public boolean isCardinalityViolated() {
		
    	int cardinalityCount = getComponentQuantity();

		return cardinalityCount < getType().getMinCardinality() 
	    		|| cardinalityCount > getType().getMaxCardinality();
	}
	
	
	/**
	 * Return if this port's cardinality is violated or if it's
	 * contained components have violations.
	 * 
	 * @return true if this port's cardinality or it's contained components
	 * 			have violated cardinality.
	 *       
	 */
	public boolean isCardinalityViolatedDeep() {

		// If this port has a violated cardinality, we're done check no more
		boolean deepViolation = isCardinalityViolated();

		// If no violation on this port, check deep 
		if (!deepViolation) {
			for (Component component : components) {
                Collection<Port> portList = component.getPorts();
				for (Port port : portList) {
					if (port.isCardinalityViolatedDeep()) {
						deepViolation = true;
						break;
					}
				}
				if (deepViolation) {
					break;
				}
			}
		}
		
		return deepViolation;
	}

	/**
	 * Get this port's domain product specified by product id
	 * 
	 * @param productId the product id
	 * @return A Port Product from the domain
	 * 
	 */
	public PortProduct getPortProductFromDomain(String productId) {
		
		if (domain == null) {
			throw new LannorelIllegalStateException(new LannorelErrorInfo(ILLEGAL_STATE_ERROR));
		}
		return domain.getPortProduct(productId);
	}
	
	/**
	 * Get this port's domain product specified by product name
	 * 
	 * @param productName 
	 * @return A Port Product from the domain
	 * 
	 */
	public PortProduct getPortProductFromDomainByName(String productName) {
		
		if (domain == null) {
			throw new LannorelIllegalStateException(new LannorelErrorInfo(ILLEGAL_STATE_ERROR));
		}
		return domain.getPortProductByName(productName);
	}

	/**
	 * Get this port's domain product specified by product display name
	 * 
	 * @param productName 
	 * @return A Port Product from the domain
	 * 
	 */
	public PortProduct getPortProductFromDomainByDisplayName(String productName) {
		
		if (domain == null) {
			throw new LannorelIllegalStateException(new LannorelErrorInfo(ILLEGAL_STATE_ERROR));
		}
		return domain.getPortProductByDisplayName(productName);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();
		
		output.append("id=");
		output.append(this.getId());
		output.append(", name=");
		output.append( this.getName());
		output.append(", generic=");
		output.append( this.isHasGeneric());
		
		return output.toString();
	}


	public void prepareRefreshFromProperty() {
		priorComponents = new ArrayList<Component>(components);
		components.clear();
		domain = null;

		// Clear all excluded flags on product list
		for (PortProduct product : fullDomain.getProductList()){
			product.setExcluded(null);
		}
	}

	public Component getPriorComponent(String id) {
		Component found = null;
		for(Component component : priorComponents) {
			if (id.equals(component.getId())) {
				found = component;
				break;
			}
		}
		return found;
	}


	/**
	 * Called when property set refresh is complete
	 */
	public void finishRefreshFromPropertySet() {
		priorComponents = null;
		
		// Recover sequence numbers
		int lastIndex = 0;
		int componentIndex = 0;
		
		// First iterate over components ordering ones that already have a sequence number
		for (int i = 0; i < components.size(); i++ ) {
			componentIndex = components.get(i).getSequenceNumber();
			if (componentIndex > lastIndex) {
				lastIndex = componentIndex;
			}
		}
		
		// Second iterate over components giving sequence values to ones that don't yet have a sequence number
		for (int i = 0; i < components.size(); i++ ) {
			if (components.get(i).getSequenceNumber() < 1 ) {
				components.get(i).setSequenceNumber(++lastIndex);
			}
		}
	}
}
