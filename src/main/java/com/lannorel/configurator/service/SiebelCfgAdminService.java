package com.lannorel.configurator.service;

import com.lannorel.common.util.DateTimeUtils;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssVOD;
import com.lannorel.configurator.domain.IssVODVersionChecker;
import com.lannorel.configurator.domain.IssVodVersions;
import com.lannorel.configurator.domain.UiOption;
import com.lannorel.configurator.domain.UiProperty;
import com.lannorel.data.service.ActionEvent;
import com.lannorel.data.service.DataAccessException;
import com.lannorel.data.service.IDataManager;
import com.lannorel.data.service.QueryObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This service finds and returns data contained in the administrative
 * VOD Siebel Business Components 
 * <ul>
 * <li>UI Option</li>
 * <li>UI Groups</li>
 * <li>UI Group Items</li>
 * <li>UI Properties</li>
 * </ul>
 * 
 * No product hierarchy is saved in the internal object model. Instead, the
 * inheritance chain is processed at load time and the final information gets
 * overlaid in order of occurrence (overlaying any subsequent instances of an
 * object group with the same name that was previously found in the chain).
 * Information related to object inheritance is therefore not maintained.
 */
public class SiebelCfgAdminService {
	/** Logger object. */
	protected final Log logger = LogFactory.getLog(getClass());

	// Fully qualified name of the class to use when creating an IssVOD
	private String issVodClassName = "com.lannorel.configurator.domain.IssVOD";

	/** The data manager that handles all communication with the Siebel data. */
	private IDataManager dataManager = null;
	
	private LinkedItemOverlayProcessor linkedItemOverlayProcessor = new LinkedItemOverlayProcessor();
	
	private Map<String, IssVOD> loadedVODs = null;

	/**
	 * Set the data manager that wraps the Siebel communication.
	 * 
	 * @param dataManager the Siebel data manager.
	 */
	public void setDataManager(IDataManager dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * Get the data manager that wraps the Siebel communication.
	 * 
	 * @return the configured Siebel data manager object.
	 */
	public IDataManager getDataManager() {
		return dataManager;
	}
	
	/**
	 * Initialize data access services.
	 * 
	 * @return true if initialization was successful; false otherwise.
	 */
	public boolean init() {
		this.loadedVODs = new HashMap<String, IssVOD>();
		
		if (dataManager != null) {
			if (dataManager.init()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Access the indicated product. Essentially, this is the first step in setting up the
	 * UI definition objects that will be used to build the menus.
	 * @param prodId The product id to set.
	 * @return Update status true if successful.
	 */
	public Boolean setCurrentProduct(String prodId) {
		return (loadProductUiInfo(prodId, "") != null);
	}

	/**
	 * Access the UI information using the indicated UI Option name.
	 * 
	 * Return a class containing the set of base objects corresponding to the indicated 
	 * product id and the indicated UI Option name.  If the set of data shared by the indicated
	 * product id and UI Option name are available in the local cache, use those values.
	 * Otherwise, query Siebel using the indicated product id and UI Option name, cache the results
	 * on a per product basis, then return the resulting class.
	 * 
	 * @param prodId The product id to use to obtain this information.
	 * @param uiOptionName The UI Option name to use to obtain this information.
	 * @return A class containing the subset of data appropriate for this product id and UI Option name.
	 * @deprecated Use loadProductInfo instead.
	 */
	@Deprecated
	public AdminProductInformation loadProductUiInfo(String prodId, String uiOptionName) {
		return loadProductInfo(prodId, uiOptionName);
	}

	/**
	 * Access the Product information using the indicated UI Option name.
	 * 
	 * Return a class containing the set of base objects corresponding to the indicated 
	 * product and the indicated UI Option name.  If the set of data shared by the indicated
	 * product id and UI Option name are available in the local cache, use those values.
	 * Otherwise, query Siebel using the indicated product id and UI Option name, cache the results
	 * on a per product basis, then return the resulting class.
	 * 
	 * @param prodId The product id to use to obtain this information.
	 * @param uiOptionName The UI Option name to use to obtain this information.
	 * @return A class containing the subset of data appropriate for this product id and UI Option name.
	 */
	public AdminProductInformation loadProductInfo(String prodId, String uiOptionName) {
		AdminProductInformation adminProductInfo = null;
		
		if ((dataManager != null) && (!StringUtils.isEmpty(prodId))) {
 
			String nowDateTime = DateTimeUtils.getSiebelFormattedNowDate();
 
			// Query the Siebel data for the indicated product id and UI Option name.
			IssVOD issVod = loadVOD(prodId, uiOptionName, nowDateTime);
			
			if (issVod == null) {
				// No VOD found
				return null;
			}

			if (! issVod.getVersions().isEmpty()) {
				//picking first version.(Versions must be released and should be valid for the given effectiveAsOfDate.)
				issVod.setClassId(((IssVodVersions) issVod.getVersions().get(0)).getClassId());
				issVod.setStartDate(((IssVodVersions) issVod.getVersions().get(0)).getRequiredStartDate());
				issVod.setEndDate(((IssVodVersions) issVod.getVersions().get(0)).getRequiredEndDate());
				
				processClassHierarchy(issVod, uiOptionName, nowDateTime);
				
				adminProductInfo = new AdminProductInformation(issVod, prodId);
			}
			else {
				logger.error( "Product " + prodId + " doesn't have any active version" );
			}
		}
		return adminProductInfo;
	}

	/**
	 * Exit cleanly.
	 */
	public void exit() {
		//Cleanup VOD cache
		this.loadedVODs.clear();
		
		if (this.dataManager != null) {
			this.dataManager.exit();
		}
	}
	
	/**
	 * Return whether the requested version and product are currently the most
	 * recent versions held by siebel.
	 *
	 * @param prodId - the product id to check
	 * @param version - the version to check
	 * @param discardIfNotCurrent - not used
	 * @return <code>true</code> if this is the current apps version
	 */
	public boolean isVersionCurrent(String prodId, String version, boolean discardIfNotCurrent)  {
		//Any invalid params return false
		if (this.dataManager == null) {
			return false;
		}
		if (StringUtils.isEmpty(prodId) || StringUtils.isEmpty(version)) {
			return false;
		}
		
		IssVODVersionChecker issVod = null;

		String effectiveAsOfDate = DateTimeUtils.getSiebelFormattedNowDate();
		
		// Create query object
		QueryObject queryReq = new QueryObject(
				IssVODVersionChecker.class,
				ActionEvent.QUERY);
		
		//Build query string, query must have a result 
		//If no results then product version invalid
		String queryString =
			"([lannoRel VOD BC.VOD Object Num] = '" + quoteLiteral(prodId) + "' AND "
				+ "[lannoRel VOD Versions BC.Released Flag] = 'Y' AND "
				+ "[lannoRel VOD Versions BC.Required Start Date] <= '"
						+ effectiveAsOfDate + "' AND "
				+ " ([lannoRel VOD Versions BC.Required End Date] > '"
						+ effectiveAsOfDate + "\'"
							+ " OR [lannoRel VOD Versions BC.Required End Date] IS NULL))";
		
		queryReq.setQueryString(queryString);

		// Execute the query
		try {
			List objList = dataManager.query(queryReq);

			if (objList == null) {
				return false;
			}
			if (objList.size() == 0) {
				return false;
			}

			issVod = (IssVODVersionChecker) objList.get(0);
		}
		catch (DataAccessException e) {
			logger.error(e);
			logger.error(e.getCauseStr());
			return false;
		}
		
		if (issVod == null) {
			return false;
		}

		if (! issVod.getVersions().isEmpty()) {
			//picking first version.(Versions must be released and should be valid for the given effectiveAsOfDate.)
			return version.equals(((IssVodVersions) issVod.getVersions().get(0)).getVersion());
		}
		
		return false;
	}


	/*
	 * Internal Methods
	 */
	
	/**
	 * Load the indicated VOD object and all contained objects using the indicated product id
	 * and UI Option name.
	 * 
	 * @param vodObjectId the product id.
	 * @param uiOptionName the UI Option to search for (or blank).
	 * @param effectiveAsOfDate the effective date to represent 'now'.
	 * 
	 * @return the corresponding IssVod object.
	 */
	protected IssVOD loadVOD(String vodObjectId, String uiOptionName, String effectiveAsOfDate) {
		IssVOD retval = null;
		String cacheKey = vodObjectId + "\u0000" + uiOptionName;

		if (loadedVODs.containsKey(cacheKey)) {
			retval = (IssVOD) loadedVODs.get(cacheKey);
		}
		else {
			// Determine the actual class of Object to create
			@SuppressWarnings("unchecked")
			Class issVodClass = null;
			try {
				if ((issVodClassName != null) && (issVodClassName.length() > 0)) {
					issVodClass = Class.forName(issVodClassName);
				}
			}
			catch (ClassNotFoundException cnfe) {
				// Do nothing - the value of issVodClass will stay null
			}
			if (issVodClass == null) {
				// If no implementation class indicated, default to IssVOD
				// since the specified class is either null or invalid
				issVodClass = IssVOD.class;
			}

			// Create query object
			QueryObject queryReq = new QueryObject(
					issVodClass,
					ActionEvent.QUERY);

			// Build the query string
			StringBuilder queryString = new StringBuilder();
			
			// Restrict list to just the current product id
			queryString.append(" [lannoRel VOD BC.VOD Object Num] = '");
			queryString.append(quoteLiteral(vodObjectId));
			queryString.append("'");

			// Isolate the VOD objects which are current
			queryString.append(" AND (");
			
			// Find the applicable VOD versions
			queryString.append("[lannoRel VOD Versions BC.Released Flag] = 'Y'");
			queryString.append("     AND [lannoRel VOD Versions BC.Required Start Date] <= '");
			queryString.append(effectiveAsOfDate );
			queryString.append("'");
			queryString.append("     AND ([lannoRel VOD Versions BC.Required End Date] > '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("         OR [lannoRel VOD Versions BC.Required End Date] IS NULL)");

			// Find the applicable UI Options
			queryString.append(") AND (");
			queryString.append("[lannoRel UI Option BC.Option Name] = '");
			queryString.append(quoteLiteral(uiOptionName) + "'");
			queryString.append("     AND [lannoRel UI Option BC.Required Start Date] <= '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("     AND ([lannoRel UI Option BC.Required End Date] > '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("         OR [lannoRel UI Option BC.Required End Date] IS NULL)");
			queryString.append(")");

			// Find the applicable UI Groups
			queryString.append(" AND (");
			queryString.append("[lannoRel UI Groups BC.Required Start Date] <=  '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("     AND ([lannoRel UI Groups BC.Required End Date] > '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("         OR [lannoRel UI Groups BC.Required End Date] IS NULL)");
			queryString.append(")");

			// Find the applicable UI Group Items
			queryString.append(" AND (");
			queryString.append("[lannoRel UI Group Items BC.Required Start Date] <= '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("     AND ([lannoRel UI Group Items BC.Required End Date] > '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("         OR [lannoRel UI Group Items BC.Required End Date] IS NULL)");
			queryString.append(")");

			// Find the applicable UI Properties
			queryString.append(" AND (");
			queryString.append("[lannoRel UI Properties BC.Required Start Date] <= '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("     AND ([lannoRel UI Properties BC.Required End Date] > '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("         OR [lannoRel UI Properties BC.Required End Date] IS NULL)");
			queryString.append(")");

			// Find the applicable Linked Items
			queryString.append(" AND (");
			queryString.append("[lannoRel Linked Items BC.Required Start Date] <= '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("     AND ([lannoRel Linked Items BC.Required End Date] > '");
			queryString.append(effectiveAsOfDate + "'");
			queryString.append("         OR [lannoRel Linked Items BC.Required End Date] IS NULL)");
			queryString.append(")");

			// Set the query string
			queryReq.setQueryString(queryString.toString());

			// Execute the query
			try {
				List objList = dataManager.query(queryReq);

				if (objList != null) {
					if (objList.size() > 0) {
						//picking first product.
						retval = (IssVOD) objList.get(0);
						if (retval != null) {
							//Cache the product
							loadedVODs.put(cacheKey, retval);
						}
					}
				}
			}
			catch (DataAccessException e) {
				logger.error(e);
				logger.error(e.getCauseStr());
			}
		}
		return retval;
	}

	/**
	 * This method manages the flattening of any object inheritance chain 
	 * underneath the given vod.  It produces a flat Vod from the hierarchy
	 * 
	 * The use of this method requires full cache handling to ensure
	 * that the flattened vods are de-cached upon invalidation. Failure to
	 * ensure this may likely lead to invalidation errors that are _only_ 
	 * cleared by restarting the application.
	 * 
	 * @param issVod Vod base of the Class Inheritance Chain, flattened in place
	 * @param uiOptionName UI Option name for this run
	 * @param effectiveAsOfDate Invalidation Date
	 */
	protected void processClassHierarchy( /* INOUT */IssVOD issVod, String uiOptionName, String effectiveAsOfDate ) {
		if(issVod==null){
			return;
		}
		
		// Reset Linked Items including Inherited items that are marked 'not override'
		//
		initializeOverlayLinkedItems(issVod);
		
		IssVOD current = null;
		String currentClassId = issVod.getClassId();
				
		while ( !StringUtils.isEmpty( currentClassId ) ) {
			current = loadVOD(currentClassId, uiOptionName, effectiveAsOfDate);
			overlayUiOption(issVod, uiOptionName, current);
			overlayUIProperties(issVod, current);
			overlayLinkedItems(issVod, current);

			if ( current != null ) {
				currentClassId = current.getClassId();
			}
			else {
				currentClassId = null;
			}
		}
	}
	
	/**
	 * Reset the linked item overlay processor with the linked items of the base VOD.
	 * @param issVod
	 */
	private void initializeOverlayLinkedItems(IssVOD issVod) 
	{
		this.linkedItemOverlayProcessor.initialize(issVod.getLinkedItemDefinitions());
	}

	/**
	 * Perform overlay operation for linked items.  Linked items are typically
	 * used like virtual procedure calls in the old 4GL languages.  The "procedure"
	 * that is being called is really just an item group.  As with all ui configurator
	 * entities, they can inherit data from other item groups as well as ui item group items.
	 * 
	 * Siebel sets this up so that the local parent field should be populated.  If the parent
	 * is null, then any child items must be added. If the parent is not null, then any child
	 * entities must be overlaid upon their parents.
	 * 
	 *  
	 * @param issVod
	 * @param current
	 */
	private void overlayLinkedItems(IssVOD issVod, IssVOD current) {
		if (current == null) {
			return;
		}
		
		//Update the list inside issVod with all of the new added items from current
		//based on the overlay rules. It will be used and evaluated in the
		//overlay processor in the next pass.
		issVod.setLinkedItemDefinitions((ArrayList)
				this.linkedItemOverlayProcessor.overlay(issVod.getLinkedItemDefinitions(),
				current.getLinkedItemDefinitions()));
	}

	/**
	 * This is the simplest overlay operation.  If the overlay target has no ui option named
	 * <code>uiOptionName</code>, then copy the one from <code>current</code> over.
	 * 
	 * 
	 * @param overlayTarget
	 * @param uiOptionName
	 * @param current
	 */
	protected void overlayUiOption(IssVOD overlayTarget, String uiOptionName, IssVOD current) {
		if ((overlayTarget == null) || (current == null)) {
			return;
		}
		

		//Find if exists
		ArrayList<UiOption> currentOptions = current.getUiOptions();
		if (currentOptions == null) {
			return;
		}
		
		if (currentOptions.size() <= 0) {
			return;
		}
		
		ArrayList<UiOption> options = overlayTarget.getUiOptions();
		if (options == null) {
			//Lazyinit option array
			options = new ArrayList<UiOption>();
			overlayTarget.setUiOptions(options);
		}
		
		//Simple overlay
		for(UiOption option : options)
		{
			if(option != null && option.getName()!=null && option.getName().equalsIgnoreCase(uiOptionName))
			{
				//duplicate exists, do not overlay
				return;
			}
		}
			
		for(UiOption currentOption : currentOptions)
		{
			if(currentOption == null ||  currentOption.getName()==null)
				continue;
			
			if( currentOption.getName().equalsIgnoreCase(uiOptionName))
			{
				options.add(currentOption);
				break;
			}
		}
	}


	/**
	 * Overlay existing properties with the inheritance rules canned.
	 * Process consists of building a uiproperty Map from all the existing
	 * UI properties. uiproperties are then compared against this map and
	 * if the name has exist in the map it's value IS NOT added to the collection.
	 * The collection is then expanded with those items that are not in the current list.
	 * 
	 * 
	 * @param overlayTarget
	 * @param current
	 */
	protected void overlayUIProperties(IssVOD overlayTarget, IssVOD current) {
		if ((overlayTarget == null) || (current == null)) {
			return;
		}
		
		//Find if exists
		ArrayList<UiProperty> currentProperties = current.getUiProperties();
		if (currentProperties == null) {
			return;
		}
		
		if (currentProperties.size() <= 0) {
			return;
		}

		HashMap<String, UiProperty> lookup = new HashMap<String,UiProperty>();

		ArrayList<UiProperty> properties = overlayTarget.getUiProperties();
		if (properties == null) {
			//Lazyinit option array
			properties = new ArrayList<UiProperty>();
			overlayTarget.setUiProperties(properties);
		}
		
		//Populate the UI properties
		for(UiProperty prop : properties)
		{
			if(prop == null ||
					prop.getPropName()==null ||
					prop.getItemCode()==null)
				continue;
			
			lookup.put(prop.getPropName()+"???"+prop.getItemCode(),prop);
		}
		
		for(UiProperty currentProperty : currentProperties)
		{
			if(currentProperty == null ||  currentProperty.getPropName()==null)
				continue;
			
			if(lookup.get(currentProperty.getPropName()+"???"+currentProperty.getItemCode())==null)
			{
				properties.add(currentProperty);
			}
		}
		lookup.clear();
		lookup=null;
	}
	

	/**
	 * Double any single quotes so the value stays inside a quoted search expression literal.
	 */
	private static String quoteLiteral(String value) {
		return (value == null) ? null : value.replace("'", "''");
	}

	/**
	 * Get the name of the VOD class to create.
	 * 
	 * @return the name of the VOD class.
	 */
	public String getIssVodClassName() {
		return issVodClassName;
	}

	/**
	 * @param issVodClassName the issVodClassName to set
	 */
	public void setIssVodClassName(String issVodClassName) {
		if (issVodClassName == null) {
			throw new IllegalArgumentException("issVodClassName argument must not be null");
		}
		this.issVodClassName = issVodClassName;
	}
}
