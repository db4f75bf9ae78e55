/*
 * Holds an ordered list of PortProduct candidates and answers domain questions about it through
 * IDomain. It counts as bound when exactly one product remains, and getValue then yields that
 * product. Callers add and remove products, look one up by id, component-type name or display
 * name, and print the set in braces.
 */
package com.lannorel.configurator.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A container class that holds a list of PortProduct instances that are considered the 
 * domain for the instance of the value of the PortProductType of the Port.
 */
public class PortProductDomain implements IDomain {

  /**
   * Insertion order is kept and duplicates are allowed, so lookups return the earliest match.
   */
  private ArrayList<PortProduct> productList; 

  /**
   * Default constructor.
   *
   */
  public PortProductDomain(){
    productList = new ArrayList<PortProduct>();
  }
   
  public void addProduct(PortProduct portProduct){
    productList.add(portProduct);
  }
   
  public void removeProduct(PortProduct portProduct){
    productList.remove(portProduct);
  }
  
  /**
   * Returns the backing list itself, so changes made through it alter this domain.
   */
  public List<PortProduct> getProductList(){
    return productList;
  }

  /**
   * @see com.lannorel.configurator.model.IDomain#isBound()
   */
  public boolean isBound() {
      return productList.size() == 1;
  }

  /**
   * With one product, that product is returned; with zero, or with two or more, the result is
   * null.
   */
  public IDomain getValue() {
      if (isBound()) {
          return (PortProduct) productList.get(0);
      }
      return null;
  }



  /**
   * Scans in order, comparing each product's id against the argument, and returns null when
   * nothing matches.
   */
  public PortProduct getPortProduct(String id) {
    PortProduct found = null;
    for (PortProduct portProd : productList) {
      if (portProd.getId().equals(id)) {
        found = portProd;
        break;
      }
    }
    return found;
  }

  public PortProduct getPortProductByName(String name) {
    PortProduct found = null;
    for (PortProduct portProd : productList) {
      if (portProd.getComponentType().getName().equals(name)) {
        found = portProd;
        break;
      }
    }
    return found;
  }
  
  public PortProduct getPortProductByDisplayName(String name) {
    PortProduct found = null;
    for (PortProduct portProd : productList) {
      if (portProd.getComponentType().getDisplayName().equals(name)) {
        found = portProd;
        break;
      }
    }
    return found;
  }

  public boolean isEmpty() {
    return productList.isEmpty();
  }
  
  @Override
  public String toString() {
    // Two products a and b print as "{a, b}": the loop adds all but the last with a separator,
    // then the last one closes the brace.
    if(productList.size() > 0) {
      StringBuffer strBuffer = new StringBuffer();
      strBuffer.append("{");
      for(int i=0; (i < productList.size()-1); i++) {
        strBuffer.append(productList.get(i) + ", ");
      }
      strBuffer.append(productList.get(productList.size()-1) + "}");
      return strBuffer.toString();
    } else {
      return "{}";
    }
  }
}
