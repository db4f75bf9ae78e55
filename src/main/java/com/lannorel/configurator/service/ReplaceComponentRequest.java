/*
 * Describes replacing a component with a product type in a given parent and port, set up through
 * setters. process calls the service's replaceInstance only when a replaced component is set.
 * Without one it records FAILURE and returns false without calling the service. createUndoRequest
 * returns null, so a replacement has no undo request. The autoResolve flag and both components are
 * read by ReplaceItemParameterFactory when it builds the service input.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.model.ComponentType;

class ReplaceComponentRequest extends BaseRequest implements IRequest {
	
	private String parentId;
	private String portId;
	private ComponentType componentType;
	private int quantity;
	
	/**
	 * Off unless set; when true, the replace parameters gain AutoResolve=Y.
	 */
	private boolean autoResolve = false;
	
	private Component component;
	private Component replacedComponent;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPortId() {
		return portId;
	}

	public void setPortId(String portId) {
		this.portId = portId;
	}

	public ComponentType getComponentType() {
		return componentType;
	}

	public void setComponentType(ComponentType componentType) {
		this.componentType = componentType;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
		// The quantity is copied into the component only if the component is already set.
		// setComponent does not copy it, so call setComponent before setQuantity to keep both in
		// step.
		if (this.component != null) {
			this.component.setQuantity(quantity);
		}
	}

	public Component getComponent() {
		return component;
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	public Component getReplacedComponent() {
		return replacedComponent;
	}

	public void setReplacedComponent(Component replacedComponent) {
		this.replacedComponent = replacedComponent;
	}

	public boolean isAutoResolve() {
		return autoResolve;
	}

	public void setAutoResolve(boolean autoResolve) {
		this.autoResolve = autoResolve;
	}

	public IRequest createUndoRequest() {
		// Callers get null here and must handle a replacement that cannot be undone.
		return null;
	}

	public boolean process(RequestManager reqMgr) {
		// The guard stops the parameter factory from reading the id of a missing replaced
		// component.
		if ( replacedComponent != null ){
			if (    reqMgr.getSiebelService().replaceInstance(this) ){
				this.status = Status.SUCCESS;
				return true;
			}
			else{
				this.status = Status.FAILURE;
				return false;
			}
		}
		this.status = Status.FAILURE;
		return false;
	}

	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("ReplaceComponent[parent = " + this.parentId + " port = " +
				this.portId + " product = " + getComponentType().getName() + 
				" with id " + getComponentType().getId() + 
				" quantity = " + this.quantity + "]");
		return strBuf.toString();
	}

	public String getAffectedComponentId() {
		return this.getParentId();
	}

	public String getRequestKeyId() {
		return this.getPortId();
	}
}
