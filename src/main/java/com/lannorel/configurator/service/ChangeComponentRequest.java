package com.lannorel.configurator.service;

import com.lannorel.configurator.configuration.Component;

/**
 * This class represents a ChangeComponentRequest.
 * 
 *
 */
class ChangeComponentRequest extends BaseRequest implements IRequest	{

	String prodId;
	private int quantity;
	private int prevQuantity;
	
	/* Component that will handle this request */
	private Component component;
	
	
	public String getProdId() {
		return prodId;
	}
	
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}
	
	public int getQuantity() {
		return quantity;
	}
	
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	/**
	 * Get the previous quantity
	 * @return Quantity before this request was processed.
	 */
	public int getPrevQuantity()  {
		return prevQuantity;
	}
	
	/**
	 * Set the quantity that applied before this request.  Used to
	 * undo operations. Note that the value of prevQuantity is a variable
	 * local to the request itself.
	 * 
	 * @param prevQuantity
	 */
	public void setPrevQuantity(int prevQuantity) {
		this.prevQuantity = prevQuantity;
	}
	

	@Override
	public IRequest createUndoRequest() {
		ChangeComponentRequest req = new ChangeComponentRequest();
		req.setProdId(prodId);
		// The undo request sets the quantity back to the value held before this request was
		// processed.
		req.setQuantity(prevQuantity);
		req.setPrevQuantity(prevQuantity);
		// The undo request hands off to the same component object, not a copy.
		req.setComponent(component);
		return req;
	}
	
	@Override
	public boolean process(RequestManager reqMgr)	{
		
		// The status field always matches the returned value, so callers can read either one after
		// processing.
		if( reqMgr.getSiebelService().changeInstanceQuantity(this) ){
			status = Status.SUCCESS;
			return true;
		}
		
		status =  Status.FAILURE;
		return false;
	}
	
	@Override
	public String toString()	{
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("ChangeComponent[product id = " + prodId + " quantity = " + quantity + "]");
		return strBuf.toString();
	}

	@Override
	public String getAffectedComponentId() {
		return getProdId();
	}
	
	/**
	 * The key is the product id, so every request for the same product shares one key.
	 */
	@Override
	public String getRequestKeyId() {
		return getProdId();
	}

/**
 * Get the component that will handle this request
 * @return
 */
public Component getComponent() {
	return component;
}

/**
 * Set the component that will handle this request
 * @param component
 */
public void setComponent(Component component) {
	this.component = component;
}

	
}
