/*
 * Creates Attribute objects by reflection through DynamicFactory and refreshes them from a Siebel
 * property set. update turns the "Value", "Required" and "Display Name" properties into a domain
 * (via LOVStringFactory), a required flag and a display name, attaches the attribute to its parent
 * component, then applies custom fields. Custom fields use the SetCommand map built by
 * setCustomFieldMap, so that method must run before update for them to take effect.
 */
package com.lannorel.configurator.service;

import com.lannorel.common.util.DynamicFactory;
import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.model.AttributeType;
import com.lannorel.configurator.model.IDomain;
import com.siebel.data.SiebelPropertySet;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class for {@link Attribute}.
 *
 */
public class AttributeFactory extends DynamicFactory<Attribute> {

	private static final String ATTRIBUTE_CLASS_NAME = "com.lannorel.configurator.configuration.Attribute";


	private LOVStringFactory lovStringFactory;

	private Map<String,SetCommand> customSetCommandMap = new HashMap<String,SetCommand>();

	/**
	 * Creates the factory with a default {@link LOVStringFactory}.
	 */
	public AttributeFactory() {
		this(new LOVStringFactory());
	}

	public AttributeFactory(LOVStringFactory lovStringFactory) {
		// The class arguments must match, in order, the parameters of create: id, type, then
		// parent component.
		super(ATTRIBUTE_CLASS_NAME, String.class, AttributeType.class, Component.class);
		this.lovStringFactory = lovStringFactory;
	}

	/**
	 * Creates a new Attribute.
	 * 
	 * @param attrId
	 *            id of the Attribute.
	 * @param attrType
	 *            type of the Attribute.
	 * @param parentComponent
	 *            parent Component.
	 * @return new Attribute, or null if attrType is null.
	 */
	public Attribute create(String attrId, AttributeType attrType, Component parentComponent) {
		Attribute attr = null;
		// A null type returns null without touching the reflective constructor.
		if(attrType != null) {
			attr = super.create(attrId, attrType, parentComponent);
		}
		return attr;
	}

	private void updateCustomFields(Attribute toRefresh, SiebelPropertySet siebelPS) {
		for(Map.Entry<String,SetCommand> entry: customSetCommandMap.entrySet()) {
			Object value = siebelPS.getProperty(entry.getKey());
			// Absent properties leave the matching field unchanged.
			if(value != null) {
				entry.getValue().execute(toRefresh, value);
			}
		}
	}

	public void setCustomFieldMap(Map<String, String> customFieldMap) {
		// Clearing first makes each call replace the previous mapping; a null map leaves no custom
		// fields.
		customSetCommandMap.clear();
		if(customFieldMap != null) {
			for(Map.Entry<String,String> entry: customFieldMap.entrySet()) {
				SetCommand setCommand = ReflectionFactory.createSetCommand(super
						.getComponentTypeClass(),entry.getValue());
				customSetCommandMap.put(entry.getKey(), setCommand);
			}
		}
	}

	public void update(Attribute toRefresh, Component parentComponent, SiebelPropertySet currentPS) {

		IDomain d = lovStringFactory.create(currentPS.getProperty("Value"));
		String requiredFlag = currentPS.getProperty("Required");
		String displayName = currentPS.getProperty("Display Name");
		update(toRefresh,parentComponent,d, requiredFlag, displayName);
		// Runs after the standard fields, so a custom command that sets the same field wins.
		updateCustomFields(toRefresh,currentPS);
	}

	private void update(Attribute toRefresh, Component parentComponent, IDomain domain,
			String requiredFlag, String displayName) {
		parentComponent.setAttribute(toRefresh);
		toRefresh.setValue(domain);
		// Only exactly "Y" counts; null, "N" or "y" all give false.
		toRefresh.setRequired("Y".equals(requiredFlag));
		toRefresh.setDisplayName(displayName);		
	}

}
