/*
 * Creates PortProduct instances through DynamicFactory. The constructor registers the PortProduct
 * class name and the parameter types PortProductType and Port, in the order create passes them.
 * The deprecated accessors only delegate.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.DynamicFactory;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.PortProduct;
import com.lannorel.configurator.model.PortProductType;

public class PortProductFactory extends DynamicFactory<PortProduct>{

	private static final String PORT_PRODUCT_CLASS_NAME = "com.lannorel.configurator.model.PortProduct";

	public PortProductFactory() {
		super(PORT_PRODUCT_CLASS_NAME, PortProductType.class, Port.class);
	}

	public PortProduct create(PortProductType portProductType, Port port) {
		return super.create(portProductType, port);
	}

	@Deprecated
	public String getComponentClassName() {
		return getClassName();
	}

	@Deprecated
	public void setPortProductClassName(String className) {
		setClassName(className);
	}
}
