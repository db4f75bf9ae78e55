/*
 * Holds, for each kind of configuration item a UI property can hang on, a fixed
 * language-independent code and a settable language-dependent label.
 * ComponentType.addUiPropertyType compares a property's parent type against both values of each
 * kind, ignoring case. A parent type therefore matches a kind if it equals either that kind's code
 * or its label.
 */
package com.lannorel.configurator.model;

class CfgObjItemTypesLocalStrings {
    /**
     * The codes are static constants that every instance shares; only the labels below vary per
     * instance.
     */
    private static final String productLic		 		= "Product";
    private static final String attributeChoiceLic		= "Attribute Choice";
    private static final String groupLic 		 		= "Group";
    private static final String groupItemLic	 		= "Group Item";
    private static final String linkedItemLic  			= "Linked Item";
    private static final String portLic 		 		= "Port";
    private static final String portChoiceLic 			= "Port Choice";
    private static final String propertyLic 	 		= "Property";
    private static final String attributeLic	 		= "Attribute";
    private static final String uiOptionLic		 		= "UI Option";

	/**
	 * Labels are null until set. ComponentType.isType passes them to equalsIgnoreCase, which
	 * returns false for a null argument, so an unset label never matches.
	 */
	private String product;
	private String attributeChoice;
	private String group;
	private String groupItem;
    private String linkedItem;
	private String port;
	private String portChoice;
	private String property;
	private String attribute;
	private String uiOption;
	
	/**
	 * The getters ending in Lic return the fixed codes, whatever labels were set.
	 */
	public String getAttributeLic() {
		return attributeLic;
	}

	public String getAttributeChoiceLic() {
		return attributeChoiceLic;
	}

	public String getGroupLic() {
		return groupLic;
	}

	public String getGroupItemLic() {
		return groupItemLic;
	}
    
    public String getLinkedItemLic() {
        return linkedItemLic;
    }    

	public String getPortLic() {
		return portLic;
	}

	public String getPortChoiceLic() {
		return portChoiceLic;
	}

	public String getProductLic() {
		return productLic;
	}

	public String getPropertyLic() {
		return propertyLic;
	}

	public String getUiOptionLic() {
		return uiOptionLic;
	}

	/**
	 * The getters without the Lic suffix return the label from the matching setter, or null.
	 */
	public String getAttribute() {
		return attribute;
	}

	public String getAttributeChoice() {
		return attributeChoice;
	}

	public String getGroup() {
		return group;
	}

	public String getGroupItem() {
		return groupItem;
	}
    
    public String getLinkedItem() {
        return linkedItem;
    }    

	public String getPort() {
		return port;
	}

	public String getPortChoice() {
		return portChoice;
	}

	public String getProduct() {
		return product;
	}

	public String getProperty() {
		return property;
	}

	public String getUiOption() {
		return uiOption;
	}
	
	/**
	 * A setter changes only how matching works for one kind; the code for that kind still matches.
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public void setAttributeChoice(String attributeChoice) {
		this.attributeChoice = attributeChoice;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setGroupItem(String groupItem) {
		this.groupItem = groupItem;
	}
    
    public void setLinkedItem(String linkedItem) {
        this.linkedItem = linkedItem;
    }    

	public void setPort(String port) {
		this.port = port;
	}

	public void setPortChoice(String portChoice) {
		this.portChoice = portChoice;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setUiOption(String uiOption) {
		this.uiOption = uiOption;
	}	
}
