package com.lannorel.configurator.service;

/**
 * Alias naming a component added within a batch, before it gets its id.
 */
public class BasicComponentAlias implements ComponentAlias {
	private String alias;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public String toString() {
		return alias;
	}
}
