/*
 * Creates a UiPropertyType by copying an existing one through its copy constructor.
 */
package com.lannorel.configurator.model;

public class UiPropertyTypeFactory {

    public UiPropertyType create(final UiPropertyType uiProperty) {
        return new UiPropertyType(uiProperty);
    }
}
