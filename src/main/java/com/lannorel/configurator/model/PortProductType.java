/*
 * Describes one product choice offered by a port: it wraps a ComponentType, remembers the parent
 * component type and owning PortType, and carries a default quantity and UI property types keyed
 * by name. Its id, name, unit of measure and product id all come from the wrapped ComponentType.
 * As an IDomain it is always bound to itself, and it reports empty only while no component type is
 * set.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.domain.NamedEntity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Product Component of a particular Port.
 *
 */
public class PortProductType extends NamedEntity implements IDomain {

  private ComponentType componentType;
  private ComponentType parentComponentType;
  private PortType parentPortType;
  /**
   * Starts at zero until setDomainDefaultQuantity is called.
   */
  private int domainDefaultQuantity;
  /**
   * Keyed by UiPropertyType name; putUiProperty replaces any existing entry with the same name.
   */
  Map<String, UiPropertyType> uiProperties = new HashMap<String, UiPropertyType>();

  /**
   * Constructor.
   *
   */
  public PortProductType(ComponentType argComponentType,
      ComponentType argParentComponentType,
      PortType argParentPort) {

    // Only the parent component type and the parent port are required; argComponentType may be
    // null, which leaves the instance empty.
    if (argParentComponentType == null) {
      throw new IllegalArgumentException("componentType must not be null");
    }
    if (argParentPort == null) {
      throw new IllegalArgumentException("parentPortType must not be null");
    }

    this.componentType = argComponentType;
    this.parentComponentType = argParentComponentType;
    this.parentPortType = argParentPort;
  }

  public ComponentType getComponentType() {
      return componentType;
  }

  /**
   * Null is refused here, so once a component type is set the instance cannot become empty again
   * through this setter.
   */
  public void setComponentType(ComponentType componentType) {
    if (componentType == null) {
      throw new IllegalArgumentException("ComponentType must not be null");
    }
    this.componentType = componentType;
  }

  public ComponentType getParentComponentType() {
    return parentComponentType;
  }
  
  public PortType getParentPortType() {
    return parentPortType;
  }

  public Collection<UiPropertyType> getUiPropertyTypes() {
    return uiProperties.values();
  }

  public UiPropertyType getUiPropertyType(String name) {
    return uiProperties.get(name);
  }

  public void putUiProperty(UiPropertyType uiProperty) {
    if (uiProperty == null || uiProperty.getName() == null) {
      throw new IllegalArgumentException("uiProperty  and it's name must not be null");
    }
    uiProperties.put(uiProperty.getName(), uiProperty);
  }

  @Override
  public String toString() {
    StringBuilder strBuffer = new StringBuilder();
    // With no component type the result is an empty string; otherwise parentPortType is non-null
    // because the constructor demands it.
    if(componentType != null) {
      strBuffer.append("PortProductType ID=").append(componentType.getId());
      strBuffer.append(", Parent Cmp=").append(componentType.getName());
      strBuffer.append(", Parent Port=").append(parentPortType.getName());
    }
    return strBuffer.toString();
  }

  /**
   * Delegates to componentType, so it throws NullPointerException while isEmpty is true; the same
   * holds for getId, getUnitOfMeasure and getName.
   */
  public String getProductId() {
    return componentType.getId();
  }

  /**
   * @see com.lannorel.configurator.model.IDomain#getValue()
   */
  public IDomain getValue() {
      // A single product type is its own value, which is why isBound always answers true.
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
      return componentType == null;
  }

/* (non-Javadoc)
 * @see com.lannorel.common.domain.Entity#getId()
 */
@Override
public String getId() {
	return componentType.getId();
}

public String getUnitOfMeasure() {
	return componentType.getUnitOfMeasure();
}

/* (non-Javadoc)
 * @see com.lannorel.common.domain.Entity#getName()
 */
@Override
public String getName() {
	return componentType.getName();
}

  /** 
   * @return default quantity that domain specifies
   */
  public int getDomainDefaultQuantity() {
    return domainDefaultQuantity;
  }

  /** 
   * @param domainDefaultQuantity  default quantity that domain specifies
   */
  public void setDomainDefaultQuantity(int domainDefaultQuantity) {
    this.domainDefaultQuantity = domainDefaultQuantity;
  }
  
 

  
}
