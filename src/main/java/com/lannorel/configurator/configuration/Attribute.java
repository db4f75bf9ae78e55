package com.lannorel.configurator.configuration;

import com.lannorel.configurator.model.AttributeType;
import com.lannorel.configurator.model.IDomain;
import com.lannorel.configurator.model.StringDomain;
import com.lannorel.pricer.service.PricingItemAttribute;

/**
 * Bean representing an attribute of a component in the configuration: its
 * current value and the values still possible for it.
 */
public class Attribute implements PricingItemAttribute {
	private final String id;
	private final AttributeType type;
	private final Component parent;
	private IDomain value;
	private StringDomain domain;
	private boolean required;
	private String displayName;

	public Attribute(String id, AttributeType type, Component parent) {
		this.id = id;
		this.type = type;
		this.parent = parent;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return type.getName();
	}

	public AttributeType getType() {
		return type;
	}

	public Component getParent() {
		return parent;
	}

	public IDomain getValue() {
		return value;
	}

	public void setValue(IDomain value) {
		this.value = value;
	}

	public String getStringValue() {
		return value != null ? value.toString() : "";
	}

	/**
	 * @return all the values the model defines for the attribute
	 */
	public StringDomain getFullDomain() {
		return (StringDomain) type.getDomain();
	}

	/**
	 * @return the values possible in the current state, as last computed
	 */
	public StringDomain getDomain() {
		return domain;
	}

	public void setDomain(StringDomain domain) {
		this.domain = domain;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	@Override
	public String toString() {
		return "id=" + id + ", name=" + getName() + ", value=" + value;
	}
}
