package com.lannorel.configurator.service;

import com.siebel.data.SiebelPropertySet;

class AddComponentBatchRequest implements BatchableRequest {

    private String parentPath;
    private String portName;
    private String productName;
    private int quantity;
    private BasicComponentAlias componentAlias = null;
	
	/* (non-Javadoc)
     * @see com.lannorel.configurator.service.BatchableRequest#buildBatchPropertySet()
     */
    public SiebelPropertySet buildBatchPropertySet() {
        SiebelPropertySet child = new SiebelPropertySet();
        child.setProperty("RequestType", "AddItem");
        child.setProperty("Parent Path", parentPath);
        child.setProperty("PortName", portName);
        child.setProperty("Name", productName);
        child.setProperty("Quantity", String.valueOf(quantity));
        child.setProperty("OutItemAlias", componentAlias.getAlias());
        return child;
    }

    /**
     * @return Returns the port name.
     */
    public String getPortName() {
        return portName;
    }

    /**
     * @param portName The method sets the port name.
     */
    public void setPortName(String portName) {
        this.portName = portName;
    }

    /**
     * @return Returns the name of the product to be added.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @param componentName The method sets the name of the product to be added.
     */
    public void setproductName(String componentName) {
        this.productName = componentName;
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
    }

    public BasicComponentAlias getComponentAlias() {
		return componentAlias;
	}
	public void setComponentAlias(BasicComponentAlias componentAlias) {
		this.componentAlias = componentAlias;
	}
	public String getParentPath() {
		return parentPath;
	}
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}
}
