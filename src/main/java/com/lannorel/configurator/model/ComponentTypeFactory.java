/*
 * Builds ComponentType instances through DynamicFactory. The factory is set up with the
 * ComponentType class name and a (String, Model) constructor signature, and it also holds a
 * creation handler that can be set.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.util.DynamicFactory;

public class ComponentTypeFactory extends DynamicFactory<ComponentType> {
    private static final String COMPONENT_TYPE_CLASS_NAME = "com.lannorel.configurator.model.ComponentType";

    private ComponentTypeCreationHandler eventHandler;

    public ComponentTypeFactory() {
        super(COMPONENT_TYPE_CLASS_NAME, String.class, Model.class);
    }

    public ComponentType create(String id, Model model) {
        // The class behind the configured name must accept (String, Model), matching the signature
        // given to the superclass. ComponentType's own constructor registers the new type with the
        // model.
        return super.create(id, model);
    }

    public ComponentTypeCreationHandler getEventHandler() {
		return eventHandler;
	}

	public void setEventHandler(ComponentTypeCreationHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

    @Deprecated
    public String getComponentTypeClassName() {
        return getClassName();
    }

    @Deprecated
    public void setComponentTypeClassName(String className) { setClassName(className);}
}
