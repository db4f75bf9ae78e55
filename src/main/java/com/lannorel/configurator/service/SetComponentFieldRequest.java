/*
 * Sets one or more config field values on a line item, identified by path, header, line item and
 * port item ids, and records earlier values for undo. Every field put into fieldValues also gets
 * an entry in prevFieldValues, null by default. process passes the request to the service's
 * setComponentFieldValue and records status. createUndoRequest builds a request with the same ids
 * whose field values are the recorded previous values.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class SetComponentFieldRequest extends BaseRequest implements IRequest {

	private String path;
	private String headerId;
	private String lineItemId;
	private String portItemId;
	private Map<String,String> fieldValues = new HashMap<String, String>();
	/**
	 * Keyed by field name like fieldValues.
	 */
	private Map<String,String> prevFieldValues = new HashMap<String, String>();
	
	public SetComponentFieldRequest() {}
	
	public SetComponentFieldRequest(String path, String cfgFieldName, String value, String portItemId, String headerItemId, String lineItemId) {
		this.setPath(path);
		this.setPortItemId(portItemId);
		this.setHeaderId(headerItemId);
		this.setLineItemId(lineItemId);
		// A null or empty field name leaves the request with no fields.
		if (StringUtils.isNotEmpty(cfgFieldName)) {
			setFiledValue(cfgFieldName, value);
		}
	}
	public SetComponentFieldRequest(String path, Map<String,String> values, String portItemId, String headerItemId, String lineItemId) {
		this.setPath(path);
		this.setPortItemId(portItemId);
		this.setHeaderId(headerItemId);
		this.setLineItemId(lineItemId);
		// A null map also leaves the request with no fields.
		if (values!=null) {
			for (Map.Entry<String, String> entry: values.entrySet()) {
				setFiledValue(entry.getKey(), entry.getValue());
			}
		}
	}
	public Map<String,String> getFieldValues() {
		return fieldValues;
	}

	public void setFiledValue(String filedName, String value) {
		fieldValues.put(filedName, value);
		// add null for prev value here in case it's not set in setPrevFiledValues
		setPrevFiledValue(filedName, null);
	}

	/**
	 * Must run after setFiledValue for the same field, or the null written there replaces the
	 * recorded value.
	 */
	public void setPrevFiledValue(String filedName, String value) {
		prevFieldValues.put(filedName, value);
	}

	@Override
	public IRequest createUndoRequest() {
		SetComponentFieldRequest req = new SetComponentFieldRequest();
		req.setPath(this.getPath());
		req.setHeaderId(this.getHeaderId());
		req.setLineItemId(this.getLineItemId());
		req.setPortItemId(this.getPortItemId());
		// Each previous value becomes a field value, and setFiledValue resets its previous value
		// to null. For example, field "Status" set to "A" with previous value "B" undoes to
		// "Status" = "B" with previous value null.
		for (Map.Entry<String, String> entry: prevFieldValues.entrySet()) {
			req.setFiledValue(entry.getKey(), entry.getValue());
		}
		return req;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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
		boolean result = false;
		if ( reqMgr.getSiebelService().setComponentFieldValue(this) ){
			this.status = Status.SUCCESS;
			result = true;
		}
		else{
			this.status = Status.FAILURE;
			result = false;
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("SetFieldValue[path = " + this.path + " header id = " + this.headerId +
				" line item id = " + this.lineItemId + " port item id = " + this.portItemId);
		// Every field is listed with its new value and its recorded previous value.
		for (Map.Entry<String, String> entry: fieldValues.entrySet()) {
			strBuf.append("/n cfg field name = " + entry.getKey());
			strBuf.append(" value = " + entry.getValue() +
					" origial value = " + prevFieldValues.get(entry.getKey()));
		}
		strBuf.append("]");
		return strBuf.toString();
	}

	/**
	 * Reported against the line item, and keyed by path.
	 */
	public String getAffectedComponentId() {
		return this.getLineItemId();
	}

	public String getRequestKeyId() {
		return this.getPath();
	}
}
