package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.model.ComponentType;

/**
 * This class encapsulates everything required to add a component to a configuration.
 */
class AddComponentRequest extends BaseRequest implements IRequest {

    private String parentId;
    private String portId;
    private ComponentType componentType;
    private int quantity;
    private boolean autoResolve = false;
    private Component component;
    private boolean multipleInstances = false;
    
	/**
     * @return Returns the parent component ID.
     */
    public String getParentId() {
        return parentId;
    }
    /**
     * @param parentId The method sets the parent component ID.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    /**
     * @return Returns the port ID.
     */
    public String getPortId() {
        return portId;
    }
    /**
     * @param portId The method sets the port ID.
     */
    public void setPortId(String portId) {
        this.portId = portId;
    }
    /**
     * @return Returns the component type to be added.
     */
    public ComponentType getComponentType() {
        return componentType;
    }
    /**
     * @param componentType The method sets the component type to be added.
     */
    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }
    
    /**
     * @return Returns the quantity. 
     */
    public int getQuantity() {
        return quantity;
    }
    /**
     * @param quantity The method sets the quantity.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
        // the component may not be set yet
        if (component != null){
            component.setQuantity(quantity);
        }
    }
    /**
     * @return Returns the component.
     */
    public Component getComponent() {
        return component;
    }
    /**
     * @param component The method sets the component.
     */
    public void setComponent(Component component) {
        this.component = component;
    }
    /**
     * @return Returns the autoResolve flag.
     */
    public boolean isAutoResolve() {
        return autoResolve;
    }
    /**
     * @param autoResolve The method sets the autoResolve flag.
     */
    public void setAutoResolve(boolean autoResolve) {
        this.autoResolve = autoResolve;
    }
	
	/* (non-Javadoc)
	 * @see com.lannorel.configurator.service.IRequest#createUndoRequest()
	 */
	public IRequest createUndoRequest() {
        RemoveComponentRequest req = new RemoveComponentRequest(component);
        return req;
	}
	
    /* (non-Javadoc)
     * @see com.lannorel.configurator.service.IRequest#process()
     */
    public boolean process(RequestManager reqMgr) {

        if (reqMgr.getSiebelService().addInstance(this)) {
            status = Status.SUCCESS;
            return true;
        } else {
             status = Status.FAILURE;
             return false;
        }
    }
    
    /* (non-Javadoc)
     * @see com.lannorel.configurator.service.BaseRequest#toString()
     */
    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("AddComponent[parent = " + parentId + " port = " + portId + " product = "
                + getComponentType().getName() + " with id " + getComponentType().getId() + " quantity = "
                + quantity + " multipleInstances = " + multipleInstances + "]");
        return strBuf.toString();
    }
    
    /* (non-Javadoc)
	 * @see com.lannorel.configurator.service.BaseRequest#getAffectedComponentId()
	 */
	public String getAffectedComponentId() {
		return getParentId();
	}
	
	public String getRequestKeyId() {
		return getPortId();
	}
	public boolean isMultipleInstances() {
		return multipleInstances;
	}
	public void setMultipleInstances(boolean multipleInstances) {
		this.multipleInstances = multipleInstances;
	}
}
