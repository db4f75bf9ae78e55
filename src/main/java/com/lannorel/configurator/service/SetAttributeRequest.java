/*
 * Records setting one attribute of a product, together with the earlier value for undo. process
 * passes the request to the service's setAttribute and records SUCCESS or FAILURE. The key is the
 * attribute's id, and the affected component is the product id.
 */
package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Attribute;

class SetAttributeRequest extends BaseRequest implements IRequest {
	
	/**
	 * Turns the previous string value into the attribute's value form during undo; the no-argument
	 * constructor creates its own factory.
	 */
	private final LOVStringFactory lovStringFactory;
	
	String prodId;
	Attribute attribute;
	String value;
	String prevValue;
	
	
	public SetAttributeRequest(LOVStringFactory lovStringFactory) {
		this.lovStringFactory = lovStringFactory;
	}
	
	public SetAttributeRequest() {
		lovStringFactory = new LOVStringFactory();
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPrevValue() {
		return prevValue;
	}

	public void setPrevValue(String prevValue) {
		this.prevValue = prevValue;
	}
	
	
	public IRequest createUndoRequest(){
		SetAttributeRequest req = new SetAttributeRequest();
		req.setProdId(this.prodId);
		// Undo writes the previous value into this request's own attribute object and hands that
		// same object to the new request, so this request's attribute also holds the old value
		// afterwards.
		this.attribute.setValue(lovStringFactory.create(this.prevValue));
		req.setAttribute(this.attribute);
		return req;
	}
	
	public boolean process(RequestManager reqMgr){
		if ( reqMgr.getSiebelService().setAttribute(this) ){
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
		// The value shown is read from the attribute, not from the value field.
		strBuf.append("SetAttribute[product id = " + this.prodId +
				" attribute = " + getAttribute().getName() + " with id " + getAttribute().getId() + 
				" value = " + getAttribute().getValue() + 
				" origial value = " + this.prevValue + "]");
		return strBuf.toString();
	}

	public String getAffectedComponentId() {
		return this.getProdId();
	}

	public String getRequestKeyId() {
		return this.getAttribute().getId();
	}

}
