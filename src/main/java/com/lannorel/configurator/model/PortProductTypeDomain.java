/*
 * Keeps the ordered list of PortProductType candidates for a port and exposes it as an IDomain. It
 * is bound when exactly one candidate is left, and that candidate is its value. Candidates are
 * found by the id, name or display name of their component type, scanning in insertion order and
 * returning the first match or null.
 */
package com.lannorel.configurator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A container class that holds a list of PortProductType instances that are considered the 
 * domain for the instance of the value of the PortProductType of the Port.
 */
public class PortProductTypeDomain implements IDomain {

  private List<PortProductType> portProductTypeList; 

  /**
   * Default constructor.
   *
   */
  public PortProductTypeDomain(){
    portProductTypeList = new ArrayList<PortProductType>();
  }
   
  public void addPortProductType(PortProductType portProductType){
    portProductTypeList.add(portProductType);
  }
   
  public void removePortProductType(PortProductType portProductType){
    portProductTypeList.remove(portProductType);
  }
  
  /**
   * The backing list is returned, so additions or removals through it change this domain directly.
   */
  public List<PortProductType> getPortProductTypes(){
    return portProductTypeList;
  }

  public PortProductType getPortProductType(String id) {
    PortProductType found = null;
    for (PortProductType portProdType : portProductTypeList) {
      // Compares the component type's id, the same value PortProductType.getId returns. An entry
      // whose component type is null throws NullPointerException here, and likewise in the two
      // name lookups.
      if (portProdType.getComponentType().getId().equals(id)) {
        found = portProdType;
        break;
      }
    }
    return found;
  }

  public PortProductType getPortProductTypeByName(String name) {
    PortProductType found = null;
    for (PortProductType portProdType : portProductTypeList) {
      if (portProdType.getComponentType().getName().equals(name)) {
        found = portProdType;
        break;
      }
    }
    return found;
  }
  
  public PortProductType getPortProductTypeByDisplayName(String name) {
    PortProductType found = null;
    for (PortProductType portProdType : portProductTypeList) {
      if (portProdType.getComponentType().getDisplayName().equals(name)) {
        found = portProdType;
        break;
      }
    }
    return found;
  }
  
  /**
   * @see com.lannorel.configurator.model.IDomain#isBound()
   */
  public boolean isBound() {
      return portProductTypeList.size() == 1;
  }

  /**
   * One candidate yields that candidate; an empty list or several candidates yield null, so the
   * value is defined only once the domain is narrowed to one.
   */
  public IDomain getValue() {
      if (isBound()) {
          return (PortProductType) portProductTypeList.get(0);
      }
      return null;
  }


  public boolean isEmpty() {
      return portProductTypeList.isEmpty();
  }
  
  @Override
  public String toString() {
    // Three entries a, b, c give "{a, b, c}"; an empty list gives "{}".
    if(portProductTypeList.size() > 0) {
      StringBuffer strBuffer = new StringBuffer();
      strBuffer.append("{");
      for(int i=0; (i < portProductTypeList.size()-1); i++) {
        strBuffer.append(portProductTypeList.get(i) + ", ");
      }
      strBuffer.append(portProductTypeList.get(portProductTypeList.size()-1) + "}");
      return strBuffer.toString();
    } else {
      return "{}";
    }
  }
}
