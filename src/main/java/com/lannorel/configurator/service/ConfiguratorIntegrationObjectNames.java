package com.lannorel.configurator.service;

/**
 * Enum Type with the Integration Object Name strings used
 * by the Configurator Service.
 * 
 *
 */
public enum ConfiguratorIntegrationObjectNames {
	
	QUOTE_INT_OBJ("7.7 Quote Integration Object"), 
	ORDER_INT_OBJ("7.7 Order Entry Integration Object"), 
	ASSET_INT_OBJ("SIS OM Asset");
	
	/**
	 * Constructor
	 * 
	 * @param name Name of the IntegrationObject
	 */
	ConfiguratorIntegrationObjectNames(String name){
		this.name = name;
	}

	/** 
	 * Returns the name of the IntegrationObject
	 */
	public String getName(){return this.name;};
	
	private String name;
}
