/*
 * A configured product's linked item: its name, linked item id and product id, a description and
 * definition, an active flag, its value with a separate display value, a type and a version id.
 * All of these are plain fields with no logic.
 */
package com.lannorel.configurator.configuration;

/**
 * Bean holding a linked item of a configured product and its current value.
 */
public class LinkedItem {
	private String name;
	private String linkedItemId;
	private String prodId;
	private String description;
	private String definition;
	/**
	 * active is a primitive, so it reads false until it is set.
	 */
	private boolean active;
	/**
	 * value and displayValue are independent fields; neither setter touches the other, so a caller
	 * that needs both has to set both.
	 */
	private String value;
	private String displayValue;
	private String type;
	/**
	 * versionId is stored as a plain string; nothing here checks it against the product id.
	 */
	private String versionId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkedItemId() {
		return linkedItemId;
	}

	public void setLinkedItemId(String linkedItemId) {
		this.linkedItemId = linkedItemId;
	}

	public String getProdId() {
		return prodId;
	}

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}
}
