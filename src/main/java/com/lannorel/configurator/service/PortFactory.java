/*
 * Creates Port instances through DynamicFactory and refreshes them from a component property set.
 * The constructor registers the Port class name and its constructor parameter types. create passes
 * the stored PortProductFactory as the last argument, matching that list. The deprecated accessors
 * only delegate to getClassName and setClassName.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.DynamicFactory;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.PortType;
import com.siebel.data.SiebelPropertySet;

public class PortFactory extends DynamicFactory<Port>{

	private static final String PORT_CLASS_NAME = "com.lannorel.configurator.configuration.Port";

	private ComponentFactory componentFactory;

	private PortProductFactory portProductFactory;

	public PortFactory(ComponentFactory componentFactory, PortProductFactory portProductFactory) {
		// The order of these parameter types must match the order of the arguments passed to
		// super.create below.
		super(PORT_CLASS_NAME, PortType.class, Component.class, Configuration.class, PortProductFactory.class);
		this.componentFactory = componentFactory;
		this.portProductFactory = portProductFactory;
	}

	public Port create(PortType portType, Component argParentComponent, Configuration configuration) {
		return super.create(portType, argParentComponent, configuration, portProductFactory);
	}

	/**
	 * Reuses the port's prior component whose id matches the set's Integration Id and adds it back
	 * to the port's components. If there is none, it creates a component whose type is looked up
	 * by Product Id. In both cases componentFactory.update then fills the component from
	 * componentPS.
	 */
	public void update(Port toRefresh, Configuration configuration, SiebelPropertySet componentPS) {
		String id = componentPS.getProperty("Integration Id");
		String prodId = componentPS.getProperty("Product Id");
		Component childComp = toRefresh.getPriorComponent(id);

		if (childComp == null) {
			childComp = componentFactory.create(id, configuration.getModel().getComponentType(prodId), toRefresh, configuration);
		} else {
			toRefresh.getComponents().add(childComp);
		}

		componentFactory.update(childComp, configuration, componentPS);

	}

	@SuppressWarnings("unused")
	public final void setComponentFactory(ComponentFactory componentFactory) {
		this.componentFactory = componentFactory;
	}

	@SuppressWarnings("unused")
	public final void setPortProductFactory(PortProductFactory portProductFactory) {
		this.portProductFactory = portProductFactory;
	}

	@Deprecated
	public String getComponentClassName() {
		return getClassName();
	}

	@Deprecated
	public void setPortClassName(String className) {
		setClassName(className);
	}
}
