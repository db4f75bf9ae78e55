/*
 * Keeps a component's id, parent id, parent port id, type and quantity, copied when the request is
 * built, so that a removal can be run and later reversed. process passes the request to the
 * service's removeInstance and records SUCCESS or FAILURE in the inherited status field.
 * createUndoRequest turns the copied fields and the original component into an add request aimed
 * at the same parent and port. The request is reported against the parent id and keyed by the port
 * id.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.model.ComponentType;

class RemoveComponentRequest extends BaseRequest implements IRequest {

	private String prodId;
	private String parentId;
	private String portId;
	private ComponentType componentType;
	private int quantity;
	private Component component;
	
	public RemoveComponentRequest(Component component) {
		this.component = component;
		this.prodId = component.getId();
		this.parentId = component.getParentId();
		// A component without a parent port gets a null port id instead of dereferencing null.
		this.portId = component.getParentPort()!=null?component.getParentPort().getId():null;
		this.componentType = component.getType();
		this.quantity = component.getQuantity();
	}

	public Component getComponent() {
		return component;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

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
	}

	/**
	 * The undo uses the field values as they are now, so any setter called after construction
	 * changes what the undo adds back.
	 */
	public IRequest createUndoRequest() {
		AddComponentRequest req = new AddComponentRequest();
		req.setParentId(this.parentId);
		req.setPortId(this.portId);
		req.setComponentType(this.componentType);
		req.setQuantity(this.quantity);
		// The component object itself is handed on as well as the copied fields.
		req.setComponent(component);
		return req;
	}

	public boolean process(RequestManager reqMgr) {
		if ( reqMgr.getSiebelService().removeInstance(this) ){
			this.status = Status.SUCCESS;
			return true;
		}
		else{
			this.status = Status.FAILURE;
			return false;
		}
	}
	
	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("RemoveComponent[product " + getComponentType().getName() +
				" with Id = " + this.prodId + "]");
		return strBuf.toString();
	}

	/**
	 * Returns the parent's id, not the removed component's own id.
	 */
	public String getAffectedComponentId() {
		return this.getParentId();
	}

	public String getRequestKeyId() {
		return this.getPortId();
	}
}
