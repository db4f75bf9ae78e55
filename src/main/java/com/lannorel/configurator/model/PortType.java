/*
 * Defines a port: its id and type id, its minimum, maximum and default cardinality, a class name,
 * the PortProductTypeDomain of product types it may hold, and UI property types keyed by name. New
 * product types are appended to the current domain, and UI property types added one at a time
 * receive this port as their reference item type.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.util.StringUtils;

import java.util.Collection;
import java.util.HashMap;

/**
 * Port contains list of PortProductTypes. 
 *
 */
public class PortType extends NamedEntityType {

  /**
   * The three cardinalities start at zero and are stored without any check on their order or sign.
   */
  private int minCardinality;
  private int maxCardinality;
  private int defaultCardinality;
  private String className;
  private HashMap<String, UiPropertyType> uiPropertyTypes 
                                  = new HashMap<String, UiPropertyType>();
  /**
   * Never null, since it is initialised here and setDomain refuses null.
   */
  private PortProductTypeDomain domain = new PortProductTypeDomain();
  
  public PortType(String id) {
    setId(id);
  }
  
  /**
   * Also called from the constructor, so a new port's type id equals its id unless getTypeId is
   * already non-empty according to StringUtils.isEmpty.
   */
  @Override
  public void setId(String id) {
    super.setId(id);
    if (StringUtils.isEmpty(getTypeId())) {
      setTypeId(id);
    }
  }
  
  public int getMinCardinality() {
    return minCardinality;
  }
  
  public void setMinCardinality(int minCard) {
    minCardinality = minCard;
  }
  
  public int getMaxCardinality() {
    return maxCardinality;
  }
  
  public void setMaxCardinality(int maxCard) {
    maxCardinality = maxCard;
  }
  
  public int getDefaultCardinality() {
    return defaultCardinality;
  }
  
  public void setDefaultCardinality(int defaultCard) {
    defaultCardinality = defaultCard;
  }
  
  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }
  
  public PortProductTypeDomain getDomain() {
    return domain;
  }
  
  public void setDomain(PortProductTypeDomain d) {
    if (d == null) {
      throw new IllegalArgumentException("domain must not be null");
    }
    this.domain = d;
  }

  /**
   * Goes to whichever domain is current; after setDomain, the replaced domain receives nothing
   * more.
   */
  public void addPortProductType(PortProductType portProducType) {
    domain.addPortProductType(portProducType);
  }



  /**
   * Stores the given map itself and, unlike addUiPropertyType, does not set each entry's reference
   * item type.
   */
  public void setUiPropertyTypes(HashMap<String, UiPropertyType> uiPropertyTypes) {
    this.uiPropertyTypes = uiPropertyTypes;
  }
  
  /**
   * @return a list of ui properties associated with this object
   */
  public Collection<UiPropertyType> getUiPropertyTypes() {
      return uiPropertyTypes.values();
  }  
  
  /**
   * retrieves the UiProperty for the specified key
   * @param uiPropertyName a key with which property stored in table 
   * @return an UiProperty 
   */
  public UiPropertyType getUiPropertyType(String uiPropertyName) {
      return (UiPropertyType) uiPropertyTypes.get(uiPropertyName);
  }  

  /**
   * Save uiProperty into table
   * @param uiPropertyType to be stored
   */    
  public void addUiPropertyType(UiPropertyType uiPropertyType) {
      // A property with an existing name replaces the earlier entry.
      uiPropertyTypes.put(uiPropertyType.getName(), uiPropertyType);
      uiPropertyType.setRefItemType(this);
  }
  
  public void removeUiPropertyType(UiPropertyType uiPropertyType) {
    // Entries are keyed by name.
    if (uiPropertyType != null) {
      // Removes whatever entry has this name, even if it is a different object; null input is
      // ignored.
      uiPropertyTypes.remove(uiPropertyType.getName());
    }
  }  
}
