package com.lannorel.configurator.service;

import com.lannorel.common.util.DynamicFactory;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.ConfigurationCreationHandler;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.ComponentType;
import com.lannorel.configurator.model.Model;
import com.lannorel.data.service.LOVService;
import com.lannorel.data.source.ISiebelDataSource;
import com.siebel.data.SiebelPropertySet;

/**
 * This is the factory class for creating configurations.
 * 
 * Since top-level components have no parent port, they are handled as a special
 * case and created by this class.
 * 
 * Creation of component takes place in ComponentFactory.create
 *
 */
public class ConfigurationFactory extends DynamicFactory<Configuration> {
	private static final String CONFIGURATION_CLASS_NAME = 
		"com.lannorel.configurator.configuration.Configuration";
	private ConfigurationCreationHandler eventHandler = null;

	private ComponentFactory componentFactory;
	
	/**
	 * Creates a configuration factory that will create instances of
	 * com.lannorel.configurator.configuration.Configuration.
	 */
	public ConfigurationFactory() {
		super(CONFIGURATION_CLASS_NAME);
		componentFactory = new ComponentFactory();
	}
	
	/**
	 * Creates a configuration factory that will create instances of
	 * com.lannorel.configurator.configuration.Configuration.
	 * @param componentFactory 
	 */
	public ConfigurationFactory(ComponentFactory componentFactory) {
		super(CONFIGURATION_CLASS_NAME);
		this.componentFactory = componentFactory;
	}	
	
	/**
	 * Creates a configuration for the model and fills it from the property set.
	 * 
	 * @param productModel
	 * @param instancePS
	 * @return
	 */
	public Configuration create( 
			Model productModel,
			SiebelPropertySet instancePS) {
		Configuration configuration = super.create();
		
		configuration.setModel(productModel);
		
		update(configuration, instancePS);

		if(eventHandler != null) {
			eventHandler.handlePostCreateConfigurationEvent(configuration);
		}
				
		return configuration;
	}
	
	
	/**
	 * Resets the configuration and refreshes it from the property set,
	 * creating the root component if there is none.
	 * @param configuration
	 * @param rootNode -- The PropertySet that provides the root of the data
	 * for this method to build.
	 */
	public void update(Configuration configuration, SiebelPropertySet rootNode) {
		configuration.reset();
		
		String id = rootNode.getProperty("Integration Id");
		String prodId = rootNode.getProperty("Product Id");
		Component root = configuration.getRoot();
		
		if(root == null) {
			root = componentFactory.createRoot(id, 
					configuration.getModel().getComponentType(prodId), 
					configuration);
			configuration.setRoot(root);	
			configuration.addComponent(null, null, root);
		}
		
		componentFactory.update(root, configuration, rootNode);
	}


	/**
	 * @return Returns the eventHandler.
	 */
	public ConfigurationCreationHandler getEventHandler() {
		return eventHandler;
	}
	/**
	 * @param eventHandler The eventHandler to set.
	 */
	public void setEventHandler(ConfigurationCreationHandler eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	
	/**
	 * @return Returns the componentFactory.
	 */
	public ComponentFactory getComponentFactory() {
		return componentFactory;
	}
	/**
	 * @param componentFactory The componentFactory to set.
	 */
	public void setComponentFactory(ComponentFactory componentFactory) {
		this.componentFactory = componentFactory;
	}
	
	public Component createComponent(String id, ComponentType type, Port port,
			                Configuration configuration) {
		return componentFactory.create(id, type, port, configuration);
	}
	
	/**
	 * Forward the call to the componentFactory.  
	 * 
	 * @param portProductFactory
	 * @see ComponentFactory#setPortProductFactory(PortProductFactory)
	 */
	public void setPortProductFactory(PortProductFactory portProductFactory){
		if (componentFactory != null) componentFactory.setPortProductFactory(portProductFactory);
	}
	
	/**
	 * Forward the call to the componentFactory.  
	 * 
	 * @param siebelDataSource
	 */
	public void setSiebelDataSource(ISiebelDataSource siebelDataSource){
		componentFactory.setSiebelDataSource(siebelDataSource);
	}

	
	/**
	 * Forward the call to the componentFactory.  
	 * 
	 * @param lovService
	 */
	public void setLovService(LOVService lovService){
		componentFactory.setLovService(lovService);
	}

	/**
	 * This function is deprecated.
	 * Use DynamicFactory.getClassName instead.
	 * 
	 * @deprecated Use getClassName instead.
	 * @return the configurationClassName
	 */
	@Deprecated 
	public String getConfigurationClassName() {
		return getClassName();
	}

	/**
	 * This function is deprecated.
	 * Use DynamicFactory.setClassName instead.
	 * 
	 * @deprecated Use setClassName instead.
	 * @param configurationClassName the configurationClassName to set
	 */
	@Deprecated 
	public void setConfigurationClassName(String configurationClassName) {
		setClassName(configurationClassName);
	}
	
}
