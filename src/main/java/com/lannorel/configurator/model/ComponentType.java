/*
 * Models a configurable product type that is also its own single-value domain. On construction it
 * registers itself with its Model. It owns attributes, ports, UI groups, UI properties and linked
 * item types, and passes newly added ports, attributes and root UI groups on to the same Model.
 * Adding a port or attribute with a UiOption creates group items only in UI group types already
 * added, so groups must come first. addUiPropertyType reads each UI property's parent type and
 * product path and hands the property to this type, a port, a port product, an attribute, a UI
 * group or a group item.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.UiGroup;
import com.lannorel.configurator.domain.UiGroupItem;
import com.lannorel.configurator.domain.UiOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ComponentType extends ProductType implements IDomain {
    /**
     * The constructor uses the model at once, so a null model fails with a NullPointerException.
     */
    private Model model;
    private HashMap<String,UiGroupType> uiGroupTypes = new HashMap<String,UiGroupType>();
    /**
     * Holds only the UI properties attached to the component itself: uiOption, product, and native
     * port or port choice properties for the current option.
     */
    private HashMap<String,UiPropertyType> uiPropertyTypes = new HashMap<String,UiPropertyType>();
    private HashMap<String,PortType> portTypes = new HashMap<String,PortType>();
    private String uiOptionType = ""; // normal single page, wizard animation or tabs animation
    /**
     * Keyed by attribute name, which AttributeType keeps equal to its id. addUiPropertyType still
     * scans the values and matches by id.
     */
    private HashMap<String,AttributeType> attributes = new HashMap<String,AttributeType>();
    private String serviceType;
    private List<LinkedItemType> linkedItemTypes = new ArrayList<LinkedItemType>();

    
    public ComponentType(String id, Model model) {
    	this.model = model;
    	// The id is assigned before registration, so the model already sees it set when it
    	// receives this object.
    	this.id = id;
        
        // register in model
        this.model.setComponentType(this);
    }

    public Model getModel() {
        return model;
    }
    
    public PortType getPortType(String portId) {
        return portTypes.get(portId);
    }    
    
    public void addPortType(PortType portType) {
        // Keyed by port id, so a port with the same id replaces the earlier one here.
        portTypes.put(portType.getId(), portType);    
        
        // register in model
        model.setPortType(portType);        
    }
    
    // Add associated uiOption type as parameter
    public void addPortType(PortType portType, UiOption uiOption) {
        this.addPortType(portType);
        if(uiOption != null) {
            // The port is registered before its group items are built from the option.
            addUiGroupItem(portType, uiOption);
        }
    }     
    
    public void removePortType(PortType portType) {
        portTypes.remove(portType.getId());
        // Also removes the first group item with the port's id from each UI group type.
        removeUiGroupItem(portType);
    }
    
    public Collection<PortType> getPortTypes() {
        return portTypes.values();
    }
    
    public AttributeType getAttributeType(String name) {
        return attributes.get(name);
    }
    
    /**
     * Matches by name like getAttributeType, but by scanning the values. If several names match,
     * HashMap iteration order decides which is returned.
     */
    public AttributeType getAttributeTypeByName(String attrName) {
    	for(AttributeType attrType : attributes.values() ) {
    		if(attrType.getName().equals(attrName)) {
    			return attrType;
    		} 
    	}
    	
    	return null;
    }
    
    public void addAttributeType(AttributeType attrType) {
        // Keyed by the name at insertion time; renaming the attribute later leaves the old key in
        // place.
        this.attributes.put(attrType.getName(), attrType);
        
        model.setAttributeType(attrType);        
    }    
    
    // Add associated uiOption type as parameter
    public void addAttributeType(AttributeType attrType, UiOption uiOption) {
        this.addAttributeType(attrType);
        if(uiOption != null) {
            addUiGroupItem(attrType, uiOption);
        }
    }      
    
    public void removeAttributeType(AttributeType attrType) {
        attributes.remove(attrType.getName());
        removeUiGroupItem(attrType);
    }
    
    public Collection<AttributeType> getAttributeTypes() {
        return attributes.values();
    }    
    
    // product type is always bound
    public boolean isBound() {
        return true;
    }
    
    public IDomain getValue() {
        return this;
    }
    
    public boolean isEmpty() {
        return false;
    }
    
    public void setUiGroupTypes(HashMap<String,UiGroupType> uiGroupTypes) {
        this.uiGroupTypes = uiGroupTypes;
    }
    
    public UiGroupType getUiGroupType(String uiGroupTypeId) {
        return uiGroupTypes.get(uiGroupTypeId);
    }
    
    // for root group the root indicator must be set to true
    public void addUiGroupType(UiGroupType uiGroupType, boolean isRoot) {
        // Every group is stored here by id, but only a root group is handed to the model.
        uiGroupTypes.put(uiGroupType.getId(), uiGroupType);
        
        if(isRoot) {
            model.setUiGroupType(uiGroupType);
        }
    }
    
    public void removeUiGroupType(UiGroupType uiGroupType) {
        if (uiGroupType != null) {
            uiGroupTypes.remove(uiGroupType.getId());
        }
    }
    
    public Collection<UiGroupType> getUiGroupTypes() {
        return uiGroupTypes.values();
    }
    
    /**
     * "First" is whatever the HashMap iterator yields, not the order of insertion. Returns null
     * when there are no groups.
     */
    public UiGroupType getFirstUiGroup() {
        UiGroupType uiGroupType = null;
        Iterator<UiGroupType> uiGroupIt = getUiGroupTypes().iterator();
        if(uiGroupIt.hasNext()) {
            uiGroupType = uiGroupIt.next();
        }
        
        return uiGroupType;
    }
    
    // UI group is added / removed only for attributes and ports
    public void addUiGroupItem(NamedEntityType itemType, UiOption uiOption) {
        if(uiOption == null) {
            return;
        }
        
        for(UiGroupType uiGoupType : this.getUiGroupTypes()) {
            // Each group type id must resolve to a UiGroup in the option, because the result is
            // used without a null check. A group item is created only where that UiGroup lists the
            // item's id.
            UiGroup uiGroup = uiOption.getUiGroup(uiGoupType.getId());
            UiGroupItem uiGroupItem = uiGroup.getItem(itemType.getId());
            if(uiGroupItem != null) {
                uiGoupType.addGroupItem(new UiGroupItemType(itemType, uiGroup.getId(), uiGroupItem));
            }
        }
    }
    
    // UI group is added / removed only for attributes and ports
    public void removeUiGroupItem(NamedEntity itemType) {

        Iterator<UiGroupType> uiGroupTypeIt = this.getUiGroupTypes().iterator();
        while(uiGroupTypeIt.hasNext()) {
            UiGroupType uiGroupType = uiGroupTypeIt.next();
            Iterator<UiGroupItemType> uiGroupItemTypeIt = uiGroupType.getGroupItems().iterator();
            while(uiGroupItemTypeIt.hasNext()) {
                UiGroupItemType uiGroupItemType = uiGroupItemTypeIt.next();
                // Objects.equals lets items with a null id match a null id without throwing.
                if(Objects.equals(itemType.getId(), uiGroupItemType.getId())) {
                    uiGroupType.getGroupItems().remove(uiGroupItemType);
                    // Stopping right after the removal means only the first matching item in each
                    // group is removed. It also keeps this iterator from advancing over the
                    // changed collection.
                    break;
                }
            }
        }
    }

    public void setUiPropertyTypes(HashMap<String,UiPropertyType/*uiPropertyTypeName*/>
    								uiPropertyTypes) {
        this.uiPropertyTypes = uiPropertyTypes;
    }
    
    public UiPropertyType getUiPropertyType(String uiPropertyName) {
        return uiPropertyTypes.get(uiPropertyName);
    }
    
    // attaches the UI property to the item type given by its parent type and product path
    public void addUiPropertyType(UiPropertyType uiPropertyType, String uiOptionId,
    							  CfgObjItemTypesLocalStrings localStrings) {        
    	// Invalid properties are dropped. So is any property that no branch below manages to
    	// attach.
    	if (!uiPropertyType.isValid()) {	// ignore not valid properties
    		return;
    	}
        
    	// These flags are set inside the conditions. If the port or attribute test matches, the
    	// choice test is skipped and the flag stays true. Otherwise the flag stays false and the
    	// choice test runs.
    	boolean isPort = false;
    	boolean isAttribute = false;
        if (isType(uiPropertyType.getParentType(), localStrings.getUiOptionLic(), localStrings.getUiOption())) { // uiOption
            // A uiOption property is kept only if it is native and its first path element equals
            // the given uiOptionId. A later one with the same name overwrites an earlier one.
            if(uiOptionId.equals(uiPropertyType.getProductPath().get(0))
																&& uiPropertyType.isNative()) {
                uiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
                uiPropertyType.setRefItemType(this);
            }  
        } else if (isType(uiPropertyType.getParentType(), localStrings.getProductLic(), localStrings.getProduct() )) { // product
            // Unlike the uiOption branch, the first native product property with a given name
            // wins, and later ones are ignored.
            if(uiPropertyType.isNative() && !uiPropertyTypes.containsKey(uiPropertyType.getName())) {
                uiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
                uiPropertyType.setRefItemType(this);
            }
        } else if ((isPort = isType(uiPropertyType.getParentType(), localStrings.getPortLic(), localStrings.getPort() ))
                    || isType(uiPropertyType.getParentType(), localStrings.getPortChoiceLic(), localStrings.getPortChoice() )) { // port or port choice
            // Native port and port choice properties for the current option stay on the component.
            // Any other such property needs a first path element that names one of its ports.
            if(uiOptionId.equals(uiPropertyType.getProductPath().get(0))
            	&& uiPropertyType.isNative()) {
                uiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
                uiPropertyType.setRefItemType(this);
                return;
            } else {
                Iterator<PortType> portIt = getPortTypes().iterator();
                while(portIt.hasNext()) {
                    PortType port = portIt.next();
                    if(uiPropertyType.getProductPath().get(0).equals(port.getId())) {
                    	// A port property goes to the port itself. A port choice property goes on
                    	// to the port product whose id equals the second path element, for example
                    	// [portId, portProductId].
                    	if (isPort) {
                    		port.addUiPropertyType(uiPropertyType);
                    		return;
                    	} 
                    	// For port choice the domain must be found from
                    	// port domain port products and added to refItemType
                        Iterator<PortProductType> portProdTypeIt = 
                        		port.getDomain().getPortProductTypes().iterator();
                        while(portProdTypeIt.hasNext()) {
                        	PortProductType portProdType = portProdTypeIt.next();
                        	if(portProdType.getId().equals(uiPropertyType.getProductPath().get(1))) {
                        		portProdType.putUiProperty(uiPropertyType);
                                uiPropertyType.setRefItemType(portProdType);
                                return;
                        	}
                        }
                    }
                }
            }
        } else if (((isAttribute = isType(uiPropertyType.getParentType(), localStrings.getAttributeLic(), localStrings.getAttribute() )) 
        		|| isType(uiPropertyType.getParentType(), localStrings.getAttributeChoiceLic(), localStrings.getAttributeChoice() ))) {// attribute or attribute choice       	
            // The attribute is found by id in the first path element. An attribute property is
            // filed by name. A choice property is filed in the attribute's bucket for the second
            // path element.
            Iterator<AttributeType> atrIt = getAttributeTypes().iterator();
            while(atrIt.hasNext()) {
                AttributeType atr = atrIt.next();
                if(uiPropertyType.getProductPath().get(0).equals(atr.getId())) {
                    if(isAttribute) {
                        atr.addUiPropertyType(uiPropertyType);
                    } else {
                        atr.addDomainUiPropertyType(uiPropertyType);
                    }
                    return;
                }
            }                
            
        } else if (isType(uiPropertyType.getParentType(), localStrings.getGroupLic(), localStrings.getGroup() )) { // group
            Iterator<UiGroupType> uiGroupIt = this.getUiGroupTypes().iterator();
            while(uiGroupIt.hasNext()) {
                UiGroupType uiGroup = uiGroupIt.next();
                // A group property is matched against the group's orig id using the second path
                // element, not the first.
                if(uiGroup.getOrigId().equals(uiPropertyType.getProductPath().get(1))) {
                    uiGroup.addUiPropertyType(uiPropertyType);
                    // refItemType is indexed also the UI group type where is property presented
                    uiPropertyType.setRefItemType(uiGroup);
                    return;
                }
            }               
            
        } else if (isType(uiPropertyType.getParentType(), localStrings.getGroupItemLic(), localStrings.getGroupItem()) ) { // group item
            Iterator<UiGroupType> uiGroupTypeIt = this.getUiGroupTypes().iterator();
            while(uiGroupTypeIt.hasNext()) {
                UiGroupType uiGroupType = uiGroupTypeIt.next();
                Iterator<UiGroupItemType> uiGroupItemTypeIt = uiGroupType.getGroupItems().iterator(); 
                while(uiGroupItemTypeIt.hasNext()) {
                    UiGroupItemType uiGroupItem = uiGroupItemTypeIt.next();
                    // A group item property is matched against the item's orig id using the
                    // product path's grandparent id, searched across all groups.
                    if(uiGroupItem.getOrigId().equals(
                        uiPropertyType.getProductPath().getGrandparentId())) {
                        uiGroupItem.addUiPropertyType(uiPropertyType);
                        // refItemType is indexed also the UI group type where is property presented
                        uiPropertyType.setRefItemType(uiGroupItem);
                        return;
                    }
                }
            }
        }
    }
    
    private boolean isType(String type, String languageIndependentCode, String languageDependentValue) {
        // The type must be non-null. Matching ignores case and accepts either the fixed code or
        // the localized label.
        return type.equalsIgnoreCase(languageIndependentCode) || type.equalsIgnoreCase(languageDependentValue);
    }
    
    public void removeUiPropertyType(UiPropertyType uiPropertyType) {
        if (uiPropertyType != null) {
            uiPropertyTypes.remove(uiPropertyType.getName());
        }
    }
    
    public Collection<UiPropertyType> getUiPropertyTypes() {
        return uiPropertyTypes.values();
    }
    
    public String getUiOptionType() {
		return uiOptionType;
	}
	
	public void setUiOptionType(String uiOptionType) {
		this.uiOptionType = uiOptionType;
	}
	
	/**
	 * Returns "" for an empty value. Otherwise "Tab" is checked first, so "TabWizard" gives
	 * "Tabs". "MenuPage" gives "Wizard", and any other non-empty value gives "SinglePage".
	 */
	public String getUiOptionTypeName() {
		if(StringUtils.isEmpty(uiOptionType)) {
			return "";
		}
		
		String typeName = "SinglePage";
		if(uiOptionType.contains("Tab")) {
			typeName = "Tabs";
		} else if(uiOptionType.contains("Wizard") || uiOptionType.contains("Menu")) {
			typeName = "Wizard";
		}
		
		return typeName;
	}
	
	/**
	 * A port is added once for each of its port products whose component has this id, so it can
	 * appear more than once. Every port product must have a component type.
	 */
	public List<PortType> findAllPortTypesForProduct(String childProdId) {
	    
	    List<PortType> portTypes = new ArrayList<PortType>();
	    for(PortType portType : this.getPortTypes()) {
	        for(PortProductType portProdType : portType.getDomain().getPortProductTypes()) {
	            ComponentType compType = portProdType.getComponentType();
	            if(compType.getId().equals(childProdId)) {
	                portTypes.add(portType);
	            }
	        }
	    }
	    
	    return portTypes;
	}
	
	// return portType id for the first parent type for component type
    public String findPortIdForProduct(String childProdId) {       
    	String typeId = null;
    	
        List<PortType> portTypes = findAllPortTypesForProduct(childProdId);
        if(!portTypes.isEmpty()) {
            typeId = portTypes.get(0).getId();
        }
       
		return typeId;
	}

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceType() {
        return this.serviceType;
    }
    
    public void setLinkedItemTypes(List<LinkedItemType> linkedItemTypeList) {
        // The given list is stored as is and returned by the getter without copying.
        this.linkedItemTypes = linkedItemTypeList;
    }

    public List<LinkedItemType> getLinkedItemTypes() {
        return this.linkedItemTypes;
    }    

}
