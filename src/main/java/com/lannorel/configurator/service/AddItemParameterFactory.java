/*
 * Builds the Siebel property set for one add-item call, merging the request's type, quantity,
 * parent path and port with names read from the request's component and that component's parent.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.StringUtils;
import com.siebel.data.SiebelPropertySet;

public class AddItemParameterFactory {

    /**
     * @param r AddComponentRequest object containing parent Id, Port Id, 
     *  component type and quantity
     * @param documentId document Id corresponding to rootLineItemId 
     * @param rootLineItemId root line item Id of the document 
     * @return SiebelPropertySet for the specified parameters
     */
    public SiebelPropertySet create(
            AddComponentRequest r,
            String documentId,
            String rootLineItemId) {

        SiebelPropertySet input = new SiebelPropertySet();
        input.setProperty("ObjId", documentId);
        input.setProperty("RootId", rootLineItemId);
        input.setProperty("Product Id", r.getComponentType().getId());
        // The int quantity is sent as a decimal string, so 3 becomes "3".
        input.setProperty("Quantity", Integer.toString(r.getQuantity()));
        input.setProperty("Name", r.getComponentType().getName());
        input.setProperty("Parent Path", r.getParentId());
        // The same port ID goes under both this key and "Prod Item Id".
        input.setProperty("Port Item Id", r.getPortId());
        input.setProperty("Prod Item Id", r.getPortId());
        // MultiInst is only written when true, so single-instance adds carry no such property.
        if (r.isMultipleInstances()) {
        	input.setProperty("MultiInst", "Y");
        }
        
        // Needs the request's component and its parent to be set, or this line throws a
        // NullPointerException.
        String parentName = StringUtils.defaultNullOrEmpty(r.getComponent().getParent().getDisplayName(), r.getComponent().getParent().getName());
        String childName = StringUtils.defaultNullOrEmpty(r.getComponent().getDisplayName(), r.getComponent().getName());
        input.setProperty("Parent Display Name", parentName);
        input.setProperty("Port Display Name", r.getComponent().getPortName());
        input.setProperty("New Child Display Name", childName);
        // Replaces the "Name" set from the component type above, so the component's own name is
        // what is sent.
        input.setProperty("Name", r.getComponent().getName());
        if (r.isAutoResolve()) {
            input.setProperty("AutoResolve", "Y");
        }
        return input;
    }
}
