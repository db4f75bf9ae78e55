/*
 * Holds one configuration field change: a field name and value, a reference field name and value,
 * and header, line item and port item ids. process hands the whole request to the request
 * manager's service, which applies it, and records SUCCESS or FAILURE in the inherited status.
 * createUndoRequest builds the reverse change from the stored previous values, so setPrevValue and
 * setPrevCfgFieldRefValue must be called before it for the undo to restore anything.
 */
package com.lannorel.configurator.service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SetPromotionFieldsRequest extends BaseRequest implements IRequest {

	private static final Log logger = LogFactory.getLog( SetPromotionFieldsRequest.class );
	
	private String path;
	private String cfgFieldName;
	private String cfgFieldRefName;
	private String cfgFieldRefValue;
	private String headerId;
	private String lineItemId;
	private String portItemId;
	private String value;
	private String prevValue;
	private String prevCfgFieldRefValue;
	
	public SetPromotionFieldsRequest() {}
	
	/**
	 * Arguments come in a different order from the fields: the new value is the third argument.
	 * Both previous values start as null.
	 */
	public SetPromotionFieldsRequest(String path, String cfgFieldName, String cfgFieldVal, String cfgFieldRefName, 
			String cfgFieldRefVal, String portItemId, String headerId, String lineItemId) {
		this.setPath(path);
		this.setCfgFieldName(cfgFieldName);
		this.setCfgFieldRefName(cfgFieldRefName);
		this.setCfgFieldRefValue(cfgFieldRefVal);
		this.setPortItemId(portItemId);
		this.setHeaderId(headerId);
		this.setLineItemId(lineItemId);
		this.setValue(cfgFieldVal);
		this.setPrevValue(null);
		prevCfgFieldRefValue = null;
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

	@Override
	public IRequest createUndoRequest() {
		// The copy keeps the path, names and ids but takes the previous values as its new ones.
		// For example, value "B" with prevValue "A" gives an undo request whose value is "A". The
		// copy's own previous values stay null.
		SetPromotionFieldsRequest req = new SetPromotionFieldsRequest();
		req.setPath(this.getPath());
		req.setCfgFieldName(this.getCfgFieldName());
		req.setHeaderId(this.getHeaderId());
		req.setLineItemId(this.getLineItemId());
		// swap values
		req.setValue(this.getPrevValue());
		req.setCfgFieldRefName(this.getCfgFieldRefName());
		req.setCfgFieldRefValue(this.getPrevCfgFieldRefValue()); //get prev cfg field ref value
		req.setPortItemId(this.getPortItemId());
		return req;
	}

	/**
	 * Private, so the previous reference value is read only inside this class, by
	 * createUndoRequest.
	 */
	private String getPrevCfgFieldRefValue() {
		return prevCfgFieldRefValue;
	}

	public void setPrevCfgFieldRefValue(String prevCfgFieldRefValue) {
		this.prevCfgFieldRefValue = prevCfgFieldRefValue;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCfgFieldName() {
		return cfgFieldName;
	}

	public void setCfgFieldName(String fieldName) {
		this.cfgFieldName = fieldName;
	}

	public String getHeaderId() {
		return headerId;
	}

	public void setHeaderId(String headerId) {
		this.headerId = headerId;
	}

	public String getLineItemId() {
		return lineItemId;
	}

	public void setLineItemId(String lineItemid) {
		this.lineItemId = lineItemid;
	}

	public String getPortItemId() {
		return portItemId;
	}

	public void setPortItemId(String portItemId) {
		this.portItemId = portItemId;
	}

	@Override
	public boolean process(RequestManager reqMgr) {
		// The service receives this object itself. The returned flag always matches the status set
		// here.
		logger.debug("[IN] process");
		
		boolean result = false;
		if ( reqMgr.getSiebelService().setCfgFieldValue(this) ){
			this.status = Status.SUCCESS;
			result = true;
		}
		else{
			this.status = Status.FAILURE;
			result = false;
		}
		
		logger.debug("[OUT] process");
		
		return result;
	}
	
	public String getCfgFieldRefName() {
		return cfgFieldRefName;
	}

	public void setCfgFieldRefName(String cfgFieldRefName) {
		this.cfgFieldRefName = cfgFieldRefName;
	}

	public String getCfgFieldRefValue() {
		return cfgFieldRefValue;
	}

	public void setCfgFieldRefValue(String cfgFieldRefValue) {
		this.cfgFieldRefValue = cfgFieldRefValue;
	}

	@Override
	public String toString() {
		// The text includes prevValue but not the previous reference value.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("SetFieldValue[path = " + this.path + " cfg field name = " + this.cfgFieldName +
				" cfg field ref name = " + this.cfgFieldRefName + " cfg field ref value = " + this.cfgFieldRefValue + 
				" header id = " + this.headerId + " line item id = " + this.lineItemId + " port item id = " + this.portItemId + 
				" value = " + this.value + " origial value = " + this.prevValue + "]");
		return strBuf.toString();
	}

	/**
	 * The line item id identifies the component this change affects.
	 */
	public String getAffectedComponentId() {
		return this.getLineItemId();
	}

	/**
	 * The path serves as the key, so requests on the same path share a key.
	 */
	public String getRequestKeyId() {
		return this.getPath();
	}
}
