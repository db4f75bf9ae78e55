/*
 * Models an attribute of a component type. It keeps the id and name equal, and sets the type id
 * from them while the type id is still empty. It holds the attribute's value domain and indexes UI
 * property types two ways: directly by property name, or by domain value and then by property
 * name. ComponentType.addUiPropertyType sends attribute properties to addUiPropertyType and
 * attribute choice properties to addDomainUiPropertyType. Both record this attribute as the
 * property's referenced item type.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.util.StringUtils;
import com.lannorel.pricer.service.PricingItemAttribute;

import java.util.Collection;
import java.util.HashMap;

public class AttributeType extends NamedEntityType implements PricingItemAttribute {
    private String typeCode;
    /**
     * Starts as a StringDomain, and setDomain replaces null with a new one, so getDomain never
     * returns null.
     */
    private IDomain domain = new StringDomain();
    // all attributes and their choices have the UI Properties (properties of
    // type 'attribute' or 'attributeChoice')
    private HashMap<String,UiPropertyType/*uiPropertyTypeName*/> uiPropertyTypes =
        new HashMap<String,UiPropertyType>();
    // every UI property belongs also to specific domain value (so it's presence will
    // depend on selected domain value) (properties of type 'attribute')
    private HashMap<String/*domainValue*/,HashMap<String/*uiPropertyTypeName*/,UiPropertyType>> domainUiPropertyTypes =
        new HashMap<String/*domainValue*/,HashMap<String/*uiPropertyTypeName*/,UiPropertyType>>();
	
    /**
     * The model-wide unique id is the inherited type id, so it is the same value that setId fills
     * in while the type id is empty.
     */
    public String getModelWideUniqueId() {
    	return super.getTypeId();
    }
    
    public void setModelWideUniqueId(String modelWideUniqueId) {
    	super.setTypeId(modelWideUniqueId);
    }
    
    public void setName(String name) {
        super.setName(name);
        // Routing through setId keeps the name and id equal: setName("Color") leaves id and name
        // both "Color", and the type id "Color" if it was empty.
        setId(name);
    }
    
    // id and name are kept identical; the type id defaults to the id
    public void setId(String id) {
        super.setId(id);
        super.setName(id);
        
        // The type id is only given a default here, so a value set earlier, for example through
        // setModelWideUniqueId, survives later renames.
        if (StringUtils.isEmpty(getTypeId())) { 
            setTypeId(id);
        }
    }
    
    public String getTypeCode() {
        return typeCode;
    }
    
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
    
    public IDomain getDomain() {
        return domain;
    }
    
    public void setDomain(IDomain newDomain) {
    	
    	if (newDomain != null) {
    		domain = newDomain;
    	} else {
    		domain = new StringDomain();
    	}
    }
    
    public void setUiPropertyTypes(HashMap<String,UiPropertyType/*uiPropertyTypeName*/>
    								uiPropertyTypes) {
        // The given map is kept as it is, and later add and remove calls change that same map.
        this.uiPropertyTypes = uiPropertyTypes;
    }
    
    public Collection<UiPropertyType> getUiPropertyTypes() {
        return uiPropertyTypes.values();
    }
    
    public UiPropertyType getUiPropertyType(String uiPropertyName) {
        return uiPropertyTypes.get(uiPropertyName);
    }    
    
    public void addUiPropertyType(UiPropertyType uiPropertyType) {
        // Keyed by the property name at the time of adding, so a second property with the same
        // name replaces the first.
        uiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
                
        uiPropertyType.setRefItemType(this);
    }
    
    public void removeUiPropertyType(UiPropertyType uiPropertyType) {
        if (uiPropertyType != null) {
            uiPropertyTypes.remove(uiPropertyType.getName());
        }
    }       

    
    /**
     * Returns null both when the domain value has no bucket and when the bucket lacks the named
     * property.
     */
    public UiPropertyType getDomainUiPropertyType(String domainVal, String uiPropertyName) {
        HashMap<String,UiPropertyType> attrDomainUiPropertyTypes =
        							domainUiPropertyTypes.get(domainVal);        
        if (attrDomainUiPropertyTypes != null) {
            return attrDomainUiPropertyTypes.get(uiPropertyName);
        }
        
        return null;
    }
    
    public Collection<UiPropertyType> getDomainUiPropertyTypes(String domainVal) {
        HashMap<String,UiPropertyType> attrDomainUiPropertyTypes =
        							domainUiPropertyTypes.get(domainVal);        
        if (attrDomainUiPropertyTypes != null) {
            return attrDomainUiPropertyTypes.values();
        }
        
        // Returns null, not an empty collection, when no property was filed under this domain
        // value.
        return null;
    }
        
    
    public void addDomainUiPropertyType(UiPropertyType uiPropertyType) {
        // The domain value is the second element of the product path, so the path must have at
        // least two elements. For example, the path [attrId, "Red"] files the property under
        // "Red".
        String domainVal = uiPropertyType.getProductPath().get(1);
        HashMap<String,UiPropertyType> attrDomainUiPropertyTypes =
										domainUiPropertyTypes.get(domainVal);
        // The bucket for each domain value is created on first use.
        if (attrDomainUiPropertyTypes == null) {
            attrDomainUiPropertyTypes = new HashMap<String,UiPropertyType>();
            domainUiPropertyTypes.put(domainVal, attrDomainUiPropertyTypes);
        }
        attrDomainUiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
        
        uiPropertyType.setRefItemType(this);
    }
    
    public String getStringValue() {
    	return "";
    }
}
