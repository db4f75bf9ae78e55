/*
 * Defines a domain over a list of component types. It is bound exactly when it holds one type, and
 * its value is then that type; it is empty when the list is empty. Lookups by id or name return
 * the first match in list order, or null if none matches.
 */
package com.lannorel.configurator.model;

import java.util.ArrayList;
import java.util.List;

public class ComponentTypeDomain implements IDomain {
    /**
     * The list allows duplicates. remove drops only the first equal entry.
     */
    private ArrayList<ComponentType> types = new ArrayList<>();
    
    public void addComponentType(ComponentType type) {
        types.add(type);
    }
    
    public void removeComponentType(ComponentType type) {
        types.remove(type);
    }
    
    public List<ComponentType> getComponentTypes() {
        // Returns the live list, so changes made through it affect isBound and isEmpty.
        return types;
    }
    
    public ComponentType getComponentType(String id) {
        
        for(ComponentType compType : getComponentTypes()) {
        
            if(compType.getId().equals(id)) {
                return compType;
            }
            
        }
        
        return null;
    }
       
    public ComponentType getComponentTypeByName(String name) {
        
        for(ComponentType compType : getComponentTypes()) {
        
            if(compType.getName().equals(name)) {
                return compType;
            }
            
        }
        
        return null;
    }
    
    public boolean isBound() {
    	return types.size() == 1;
    }
    
    public IDomain getValue() {
    	if(isBound()) {
    		return types.get(0);
    	}
    	
    	return null;
    }
    
    public boolean isEmpty() {
    	return types.isEmpty();
    }
    
	/**
	 * Joins the elements' toString output, for example types A and B give "{A, B}", and an empty
	 * domain gives "{}".
	 */
	public String toString() {
		if (types.size() > 0) {
			StringBuffer strBuffer = new StringBuffer();
			strBuffer.append("{");
			for (int i = 0; i < types.size() - 1; i++) {
				strBuffer.append(types.get(i) + ", ");
			}
			strBuffer.append(types.get(types.size() - 1) + "}");

			return strBuffer.toString();
		} else {
			return "{}";
		}
	}
}
