/*
 * Holds one attribute change for a batch and turns it into a property set with request type
 * SetAttribute. The target is given by an alias, a path, or both, and each is written only when
 * non-null. The attribute name and value are always written.
 */
package com.lannorel.configurator.service;

import com.siebel.data.SiebelPropertySet;

class SetAttributeBatchRequest implements BatchableRequest {

	private String parentPath;
	private String attributeName;
	private String attributeValue;
	private BasicComponentAlias componentAlias; //set when the attribute targets an aliased component


	@Override
	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("SetAttribute[product path = " + this.parentPath + " attribute = " + this.attributeName +
				" value = " + this.attributeValue + "]");
		return strBuf.toString();
	}

	public SiebelPropertySet buildBatchPropertySet() {
		SiebelPropertySet child = new SiebelPropertySet();
		child.setProperty("RequestType", "SetAttribute");
		// The alias names a component added earlier in the same batch through addComponent.
		if ( componentAlias != null ){
			child.setProperty("ItemAlias",componentAlias.getAlias());
		}
		if ( parentPath != null ){
			child.setProperty("Path",parentPath);
		}
		child.setProperty("Name",attributeName);
		// The value is written as it is, including null.
		child.setProperty("Value", this.attributeValue);
		return child;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public String getAttributeValue() {
		return attributeValue;
	}
	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	public BasicComponentAlias getComponentAlias() {
		return componentAlias;
	}

	public void setComponentAlias(BasicComponentAlias componentAlias) {
		this.componentAlias = componentAlias;
	}
}
