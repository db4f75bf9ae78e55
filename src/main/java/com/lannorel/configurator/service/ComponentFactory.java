package com.lannorel.configurator.service;

import com.lannorel.common.exceptions.LannorelErrorInfo;
import com.lannorel.common.util.DynamicFactory;
import com.lannorel.common.util.IntegerUtils;
import com.lannorel.common.util.PropertySets;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.configuration.Attribute;
import com.lannorel.configurator.configuration.Component;
import com.lannorel.configurator.configuration.ComponentCreationHandler;
import com.lannorel.configurator.configuration.Configuration;
import com.lannorel.configurator.configuration.Port;
import com.lannorel.configurator.model.AttributeType;
import com.lannorel.configurator.model.ComponentType;
import com.lannorel.configurator.model.PortType;
import com.lannorel.data.service.LOVService;
import com.lannorel.data.source.ISiebelDataSource;
import com.siebel.data.SiebelPropertySet;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for Component objects.
 */
public class ComponentFactory 
		extends DynamicFactory<Component> {
	
	private static final String COMPONENT_CLASS_NAME
	                             = "com.lannorel.configurator.configuration.Component";
	public static final String NEW_COMPONENT_ID_PREFIX = "new";
	
	private ISiebelDataSource siebelDataSource;
	private PortFactory portFactory;
	private AttributeFactory attributeFactory;
	private ComponentCreationHandler eventHandler = null;
	private Map<String, SetCommand> customSetCommandMap
		= new HashMap<String, SetCommand>();
	
	private LOVService lovService;
	
	/**
	 * Sets component class to com.lannorel.configurator.configuration.Component
	 * and creates a default PortFactory (with a PortProductFactory) and
	 * AttributeFactory.
	 */
	public ComponentFactory()	{
		super(COMPONENT_CLASS_NAME, String.class, ComponentType.class, Port.class);
		portFactory = new PortFactory(this, new PortProductFactory());
		setAttributeFactory(new AttributeFactory());
	}
	
	/**
	 * Sets the LOV service and data source and creates default port and attribute factories.
	 * @param lovService
	 * @param siebelDataSource
	 */
	public ComponentFactory(LOVService lovService, ISiebelDataSource siebelDataSource){
		super(COMPONENT_CLASS_NAME, String.class, ComponentType.class, Port.class);
		portFactory = new PortFactory(this, new PortProductFactory());
		setAttributeFactory(new AttributeFactory());
		this.lovService = lovService;
		this.siebelDataSource = siebelDataSource;
	}
	
	/**
	 * Sets the LOV service, data source and piecemeal factories
	 * @param portFactory
	 * @param attributeFactory
	 * @param lovService
	 * @param siebelDataSource
	 */
	public ComponentFactory(PortFactory portFactory, AttributeFactory attributeFactory, LOVService lovService,
			ISiebelDataSource siebelDataSource){
		super(COMPONENT_CLASS_NAME, String.class, ComponentType.class, Port.class);
		this.portFactory = portFactory;
		setAttributeFactory(attributeFactory);
		this.lovService = lovService;
		this.siebelDataSource = siebelDataSource;
	}
	
	public Component createRoot(
			String id, 
			ComponentType type, 
			Configuration configuration) {

		return create(id, type, null, configuration);
	}
	
	/**
	 * Creation of a component.  Takes an id and a parentPort.
	 * 
	 * @param id the PMID of the component
	 * @param type the type of the component.
	 * @param parentPort the parent port.  Can be null in case of root.
	 * @param configuration the configuration in which the component will be
	 * added.
	 * @return The component that has been created.
	 */
	public Component create(String id, ComponentType type, Port parentPort,
			                Configuration configuration)	{
		
		String idToUse = setConfigurationId(id, configuration);
		
		//create the component;
		Component component = super.create(idToUse, type, parentPort);
		
		//A child component is added to its port and gets the configuration's root
		if(parentPort != null)	{
			parentPort.addComponent(component);
			component.setRootComponent(configuration.getRoot());
		}
		//In case of the root model, root is itself.
		else	{
			component.setRootComponent(component);
		}
		
		//Translate port types from model to instance
		addPorts(type, configuration, component);
		
		configuration.putComponent(component);
		
		if(eventHandler != null) {
			eventHandler.handlePostCreateComponentEvent(component);
		}
		
		return component;
	}

	private String setConfigurationId(String id, Configuration configuration) {
		String idToUse = id;
		
		//Create the id
		if(idToUse == null)	{
			int nextCompIndex = configuration.getLastComponentIndex() + 1;
			idToUse = NEW_COMPONENT_ID_PREFIX + nextCompIndex;
			configuration.setLastComponentIndex(nextCompIndex);
		}
		return idToUse;
	}

	private void addPorts(ComponentType type, Configuration configuration,
			Component retval) {
		for(PortType portType : type.getPortTypes()) {
			Port port = portFactory.create(portType, retval, configuration);
			retval.addPort(port);
		}
	}
	
	/**
     * This method refreshes the component being processed, its custom fields,
     * its attributes and its children components from the property set.
     * Side effects:
     * objects pointed to by children component being refreshed will be modified.
     * 
     * @param toRefresh
     * @param configuration
     * @param siebelPropertySet
     */
	void update(
			Component toRefresh, 
			Configuration configuration,
			SiebelPropertySet siebelPropertySet) {
		int sequenceNumber = 0;
		String id = siebelPropertySet.getProperty("Integration Id");
		sequenceNumber = IntegerUtils.parse(
				siebelPropertySet.getProperty("Sequence Number"), -1);

		String qty = null;
		Integer intQty = null;
		
		qty = siebelPropertySet.getProperty("Quantity");
		intQty = IntegerUtils.parse(qty, null);
				
		if(intQty == null) {
			throw new ConfiguratorServiceException(new NumberFormatException(
					"Could not parse quantity."), new LannorelErrorInfo(
					ConfiguratorServiceException.AWF_CFG_INVALIDCOMPQUANTITY_ERROR, id));
		}
		toRefresh.setId(id);
		toRefresh.setQuantity(intQty);
		toRefresh.setSequenceNumber(sequenceNumber);
		toRefresh.setActionCode(PropertySets.getProperty(
				siebelPropertySet, "Action Code", true));
		toRefresh.setProdItemId(PropertySets.getProperty(
				siebelPropertySet, "Prod Item Id", true));
		toRefresh.setPortItemId(PropertySets.getProperty(
				siebelPropertySet, "Port Item Id", true));
		toRefresh.setProductPromotionId(PropertySets.getProperty(
				siebelPropertySet, "Prod Prom Id", true));
		toRefresh.setProductPromotionInstanceId(PropertySets.getProperty(
				siebelPropertySet, "Prod Prom Instance Id", true));
		toRefresh.setProductPromotionName(PropertySets.getProperty(
				siebelPropertySet, "Prod Prom Name", true));
		toRefresh.setProductPromotionRuleId(PropertySets.getProperty(
				siebelPropertySet, "Prod Prom Rule Id", true));
		toRefresh.setAssetIntegrationId(PropertySets.getProperty(
				siebelPropertySet, "Asset Integration Id", true));
		String cfgStateCode = siebelPropertySet.getProperty("Cfg State Code");
		if(null == siebelDataSource)
			throw new NullPointerException("DataSource must not be null");
		if(null == lovService)
			throw new NullPointerException("LOVService must not be null");
		String cfgStateValue = lovService.getLanguageDependentValue("CFG_ITEM_STATE_CD",
				"User Requested Item", siebelDataSource.getLanguage());
		toRefresh.setGenerated(!StringUtils.isEmpty(cfgStateCode)
				&& !cfgStateCode.equalsIgnoreCase(cfgStateValue));
		configuration.putComponent(toRefresh);
		
		updateCustomFields(toRefresh, siebelPropertySet);
		updateChildren(toRefresh, configuration, siebelPropertySet);
		
	}
		
	private void updateCustomFields(Component toRefresh, SiebelPropertySet siebelPS) {

		for (Map.Entry<String, SetCommand> entry : customSetCommandMap
				.entrySet()) {
			Object value = siebelPS.getProperty(entry.getKey());
			if (value != null) {  // Set only if the value is not null.
				                  // Otherwise, use default.
				entry.getValue().execute(toRefresh, value);
			}
		}
	}

	private void updateChildren(
			Component toRefresh, 
			Configuration configuration, 
			SiebelPropertySet siebelPS) {
		
		String type = null;
		Map<String, Attribute> priorAttributes = new HashMap<String, Attribute>(toRefresh.getAttributeLookup());
		
		for(Port port : toRefresh.getPorts()) {
			port.prepareRefreshFromProperty();
		}
		for(int i = 0; i < siebelPS.getChildCount(); i++) {
			SiebelPropertySet currentPS = siebelPS.getChild(i);
			type = currentPS.getType();
			if("ListOfXA".equals(type)) {
				refreshAttributesFromPropertySet(toRefresh, currentPS, priorAttributes);
			} else if ("Line Item".equals(type)) {
				refreshChildComponent(toRefresh, configuration, currentPS);
			} else {
				if(logger.isDebugEnabled()) {
				    logger.debug("refreshComponentFromPropertySet() - unexpected child property set type"
						 + type);
			
				}
			}
		}
		for(Port port : toRefresh.getPorts()) {
			port.finishRefreshFromPropertySet();
		}
	}

	private void refreshChildComponent(
			Component toRefresh, 
			Configuration configuration,
			SiebelPropertySet childPS) {
		String portId = childPS.getProperty("Port Item Id");
		Port portWithChildToRefresh;
		if(portId != null) {
			portWithChildToRefresh = toRefresh.getPort(portId);
			if(portWithChildToRefresh != null) {
				portFactory.update(portWithChildToRefresh, configuration, childPS);
			} else {
				logger.error("Unexpected port id " + portId);
			}
		}
		
	}

	private void refreshAttributesFromPropertySet(
			Component toRefresh, 
			SiebelPropertySet siebelPS,
			Map<String, Attribute> priorAttributes) {
		String name = null;
		String attrId = null;
		Attribute attr = null;
		AttributeType attrType = null;
		
		SiebelPropertySet currentPS = null;
		
		for(int i = 0; i < siebelPS.getChildCount(); i++) {
			currentPS = siebelPS.getChild(i);
			
			name = currentPS.getProperty("Name");
			attrId = currentPS.getProperty("XA Id");
			
			attr = priorAttributes.get(attrId);
			
			attrType = toRefresh.getType().getAttributeType(name);
			
			//attribute gets created here if one with its id does not already exist.
			if(attr == null)	{
				attr = attributeFactory.create(attrId, attrType, toRefresh);
			}
			
			if(attr != null) {
				attributeFactory.update(attr, toRefresh, currentPS);
			}
		}
	}
	
	/**
	 * @param customFieldMap The customFieldMap to set.
	 */
	public void setCustomFieldMap(Map<String, String> customFieldMap) {
		customSetCommandMap.clear();
		for (Map.Entry<String, String> entry : customFieldMap.entrySet()) {
			SetCommand setCommand = ReflectionFactory.createSetCommand(
					getComponentTypeClass(), entry.getValue());
			customSetCommandMap.put(entry.getKey(), setCommand);
		}
	}
	
	
	/**
	 * Set the PortProductFactory to use on the port factory, if a port
	 * factory is set.
	 * 
	 * @param portProductFactory PortProductFactory
	 */
	public void setPortProductFactory(PortProductFactory portProductFactory){
		if (portFactory != null) portFactory.setPortProductFactory(portProductFactory);
	}

	
	/**
	 * Set the PortFactory to use
	 * @param portFactory PortFactory
	 */
	public void setPortFactory(PortFactory portFactory) {
		this.portFactory = portFactory;
	}
	
	/**
	 * Set the AttributeFactory to use
	 * @param attributeFactory AttributeFactory
	 */	
	public void setAttributeFactory(AttributeFactory attributeFactory) {
		this.attributeFactory = attributeFactory;
	}
	
	/**
	 * Returns the eventHandler.
	 * @return ComponentCreationHandler
	 */
	public ComponentCreationHandler getEventHandler() {
		return eventHandler;
	}
	
	/**
	 * Sets the eventHandler.
	 * @param eventHandler The eventHandler to set
	 */
	public void setEventHandler(ComponentCreationHandler eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	/**
	 * Returns the siebelDataSource.
	 * @return ISiebelDataSource
	 */
	public final ISiebelDataSource getSiebelDataSource() {
		return siebelDataSource;
	}
	
	/**
	 * Sets the siebelDataSource.
	 * @param siebelDataSource The siebelDataSource to set.
	 */
	public final void setSiebelDataSource(ISiebelDataSource siebelDataSource) {
		this.siebelDataSource = siebelDataSource;
	}

	/**
	 * Returns the lovService.
	 * @return LOVService
	 */
	public final LOVService getLovService() {
		return lovService;
	}

	/**
	 * Sets the lovService.
	 * @param lovService The lovService to set.
	 */
	public final void setLovService(LOVService lovService) {
		this.lovService = lovService;
	}

	
	/**
	 * This function is deprecated.
	 * Use DynamicFactory.getClassName instead.
	 * 
	 * @deprecated Use getClassName instead.
	 * @return the componentClassName
	 */
	@Deprecated 
	public String getComponentClassName() {
		return getClassName();
	}

	/**
	 * This function is deprecated.
	 * Use DynamicFactory.setClassName instead.
	 * 
	 * @deprecated Use setClassName instead.
	 * @param componentClassName the componentClassName to set
	 */
	@Deprecated 
	public void setComponentClassName(String componentClassName) {
		setClassName(componentClassName);
	}
	
}
