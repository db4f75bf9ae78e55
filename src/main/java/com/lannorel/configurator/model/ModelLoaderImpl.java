package com.lannorel.configurator.model;

import com.lannorel.common.service.Cache;
import com.lannorel.common.service.SiebelClientService;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssVOD;
import com.lannorel.configurator.domain.IssVodVersions;
import com.lannorel.configurator.domain.LinkedItemDefinition;
import com.lannorel.configurator.domain.UiGroup;
import com.lannorel.configurator.domain.UiOption;
import com.lannorel.configurator.domain.UiProperty;
import com.lannorel.configurator.service.AdminProductInformation;
import com.lannorel.configurator.service.SiebelCfgAdminService;
import com.lannorel.data.service.LOVService;
import com.lannorel.runtime.Application;
import com.siebel.data.SiebelBusComp;
import com.siebel.data.SiebelBusObject;
import com.siebel.data.SiebelException;
import com.siebel.data.SiebelPropertySet;
import com.siebel.data.SiebelService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Basic implementation of ModelLoader that loads model from product
 * definitions in Siebel.
 * 
 */
public class ModelLoaderImpl extends SiebelClientService implements ModelLoader {
	protected final Log logger = LogFactory.getLog(getClass());

	public static final String EVENT_HANDLER_CONTEXT_PRODUCT_ID_STR = "productId";

	// has it been initialized already?
	private boolean initialized = false;

	// Siebel business service used by this class
	private SiebelService cfgBrokerBS;

	// SiebelCfgAdminService is responsible for loading product configuration
	// metadata
	// required for user interface
	private SiebelCfgAdminService productAdminService;

	private LOVService lovService;

	// Business object and business component used in this class
	private SiebelBusObject productBO;
	private SiebelBusComp productBC;

	private ComponentTypeFactory componentTypeFactory = new ComponentTypeFactory();

	// Access to concrete implementation of LinkedItemType
	// allowing developer to override default LinkedItemType implementation
	private LinkedItemTypeFactory linkedItemTypeFactory = new LinkedItemTypeFactory();

	private String uiName;

	// list of local strings for cfg item types
	private CfgObjItemTypesLocalStrings cfgObjItemTypesLocalStrings;

	/**
	 * The caches are taken from the application instance when this loader is constructed and are
	 * shared through it.
	 */
	private Cache modelCache = Application.getInstance().getModelCache();

	private Cache nameCache = Application.getInstance().getModelNameCache();

	// special node in common cache used by Model Loader
	public static String CACHE_NODE_BY_NAME = "MODEL_LOADER_BY_NAME";

	// special node in common cache used by Model Loader
	public static String CACHE_NODE = "MODEL_LOADER";

	public SiebelCfgAdminService getProductAdminService() {
		return productAdminService;
	}

	public void setProductAdminService(SiebelCfgAdminService productAdminService) {
		this.productAdminService = productAdminService;
	}

	public String getUiName() {
		return uiName;
	}

	public void setUiName(String uiName) {
		if (uiName == null || uiName.length() < 1) {
			throw new IllegalArgumentException("uiName must not be empty or null");
		}
		this.uiName = uiName;
	}

	public boolean init() {

		// Repeated calls return true without opening another snapshot session.
		if (initialized) { // Init may be called more than once, but should do
			// nothing
			return true;
		}

		// The setter rejects empty names, but the field is still null if it was never set, so a
		// default is applied here.
		if (StringUtils.isEmpty(uiName)) {
			uiName = "lannoRelUI";
		}

		try {
			if (super.init()) {
				cfgBrokerBS = getDataSource().getService("Cfg Object Broker");

				// The snapshot session is started once per init, before any GetProdStruct call
				// uses this broker.
				dataSource.invokeMethod(cfgBrokerBS, "StartNewSnapshotSession", new SiebelPropertySet(),
						new SiebelPropertySet());

				// This BO represents Product Definition
				productBO = getDataSource().getBusObject("ISS CP Loader");
				productBC = productBO.getBusComp("Cfg ISS Prod Def");

				if (productAdminService != null) {
					productAdminService.init();
				}
				// Local strings are built only on the first successful init. initLocalStrings
				// throws IllegalStateException when no LOV service is set, and init does not catch
				// it.
				if (cfgObjItemTypesLocalStrings == null) {
					initLocalStrings();
				}
				initialized = true;
				return true;
			}
		} catch (SiebelException se) {
			logger.error(se);
		}

		logger.info("Model Loader initialization failed");
		// This is reached when super.init() returns false or a SiebelException is thrown. In both
		// cases initialized stays false, so a later call retries.
		return false;
	}

	private void initLocalStrings() {
		LOVService lovService = getLovService();
		if (lovService == null) {
			throw new IllegalStateException("Initialize lovService member in SessionObject.xml");
		}
		String language = getDataSource().getLanguage();
		cfgObjItemTypesLocalStrings = new CfgObjItemTypesLocalStrings();

		// Each item-type label is the language-dependent LOV value for its LIC in the data source
		// language.
		cfgObjItemTypesLocalStrings
				.setAttribute(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
						cfgObjItemTypesLocalStrings.getAttributeLic(), language));
		cfgObjItemTypesLocalStrings
				.setAttributeChoice(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
						cfgObjItemTypesLocalStrings.getAttributeChoiceLic(), language));
		cfgObjItemTypesLocalStrings.setGroup(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
				cfgObjItemTypesLocalStrings.getGroupLic(), language));
		cfgObjItemTypesLocalStrings.setGroupItem(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
				cfgObjItemTypesLocalStrings.getGroupItemLic(), language));
		cfgObjItemTypesLocalStrings.setLinkedItem(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
				cfgObjItemTypesLocalStrings.getLinkedItemLic(), language));
		cfgObjItemTypesLocalStrings
				.setPort(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES", cfgObjItemTypesLocalStrings
						.getPortLic(), language));
		cfgObjItemTypesLocalStrings
				.setPortChoice(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
						cfgObjItemTypesLocalStrings.getPortChoiceLic(), language));
		cfgObjItemTypesLocalStrings
				.setProduct(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES", cfgObjItemTypesLocalStrings
						.getProductLic(), language));
		cfgObjItemTypesLocalStrings
				.setProperty(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
						cfgObjItemTypesLocalStrings.getPropertyLic(), language));
		cfgObjItemTypesLocalStrings
				.setUiOption(lovService.getLanguageDependentValue("CFG_OBJ_ITEM_TYPES",
						cfgObjItemTypesLocalStrings.getUiOptionLic(), language));
	}

	public void exit() {
		// Resources are released only after a successful init. Clearing the flag lets init run
		// again.
		if (initialized) {
			productBC.release();
			productBC = null;
			productBO.release();
			productBO = null;
			cfgBrokerBS.release();
			cfgBrokerBS = null;
			if (productAdminService != null) {
				productAdminService.exit();
			}
			super.exit();
			initialized = false;
		}
	}

	/**
	 * This method is used to create product type model containing all
	 * connected child and linked model elements
	 * 
	 * @param id
	 * @param isRoot
	 * @param targetModel
	 * @return created component type, or null if loading failed
	 */
	private ComponentType createComponentType(String id, boolean isRoot, Model targetModel) {
		ComponentType compType = null;
		try {
			SiebelPropertySet input = new SiebelPropertySet();
			SiebelPropertySet output = new SiebelPropertySet();
			input.setProperty("RootId", id);
			input.setProperty("Full", "Yes");

			// call business service that will load basic entities containing
			// product definition
			dataSource.invokeMethod(cfgBrokerBS, "GetProdStruct", input, output);

			compType = componentTypeFactory.create(id, targetModel);

			IssVOD issVod = null;

			AdminProductInformation productInfo = null;
			List<UiProperty> uiPropertyList = null;
			UiOption uiOption = null;
			List<LinkedItemDefinition> linkedItemDefinitions = null;

			// UI groups, UI properties, the UI option and linked item definitions are read before
			// the structure loop, because ports and attributes below are added with uiOption.
			// Without an admin service, all of these stay null.
			if (productAdminService != null) {
				productInfo = productAdminService.loadProductInfo(id, uiName);
				// loadProductInfo must return a non-null result whose IssVOD has a non-null
				// version list.
				issVod = productInfo.getIssVod();
				transferIssVodToComponentType(issVod, compType);

				compType.setServiceType(productInfo.getServiceType());

				if (productInfo.getUiOption() != null) {
					compType.setUiOptionType(productInfo.getUiOption().getUiControlName());
				}

				if (productInfo.getAllUiGroups() != null && productInfo.getAllUiGroups().size() > 0) {
					for (UiGroup ug : productInfo.getAllUiGroups()) {
						compType.addUiGroupType(new UiGroupType(ug), isRoot);
					}
				}

				uiPropertyList = productInfo.getUiProperties();
				uiOption = productInfo.getUiOption();
				linkedItemDefinitions = productInfo.getLinkedItemDefinitions();
			}

			// The first child of the broker output is the root product. Its own children are the
			// ports and attributes.
			if (output.getChildCount() > 0) // bus serv created
			{
				SiebelPropertySet productPS = output.getChild(0);
				String name = productPS.getProperty("Name");

				compType.setName(name);
				compType.setProductClassId(productPS.getProperty("ClassId"));

				for (int i = 0; i < productPS.getChildCount(); i++) {
					SiebelPropertySet currentPS = productPS.getChild(i);

					String internalType = currentPS.getProperty("InternalType");
					// Only "Has A" or an empty internal type makes a port; every other internal
					// type becomes an attribute.
					if (internalType.equals("Has A") || internalType.length() == 0) {
						String portId = currentPS.getProperty("Id");
						PortType portType = new PortType(portId);
						portType.setClassName(currentPS.getProperty("ClassName"));

						// MinCard and DefaultCard below zero are clamped to 0 (e.g. "-1" becomes
						// 0), but MaxCard is passed through as is. A non-numeric value throws
						// NumberFormatException, which the SiebelException handler does not catch.
						int min = Integer.parseInt(currentPS.getProperty("MinCard"));
						if (min < 0) {
							min = 0;
						}
						portType.setMinCardinality(min);

						int max = Integer.parseInt(currentPS.getProperty("MaxCard"));
						portType.setMaxCardinality(max);

						int defaultCard = Integer.parseInt(currentPS.getProperty("DefltCard"));
						if (defaultCard < 0) {
							defaultCard = 0;
						}
						portType.setDefaultCardinality(defaultCard);
						portType.setName(currentPS.getProperty("Name"));

						for (int j = 0; j < currentPS.getChildCount(); j++) {
							String domainTypeId = currentPS.getChild(j).getProperty("Id");

							// A domain product already in the target model is reused, so a product
							// shared by several ports is built once. Otherwise it is built
							// recursively, and if any child fails, this type fails too and null is
							// returned.
							ComponentType domainType = targetModel.getComponentType(domainTypeId);
							if (domainType == null) {
								domainType = createComponentType(domainTypeId, false, targetModel);
								if (domainType == null) {
									return null;
								}
							}
							PortProductType portProdType = new PortProductType(domainType, compType, portType);

							portType.addPortProductType(portProdType);
						}
						compType.addPortType(portType, uiOption);
					} else {
						String attrName = currentPS.getProperty("Name");

						AttributeType attrType = new AttributeType();
						attrType.setName(attrName);
						// The type id joins the attribute name and the owning component id, e.g.
						// "Color" on "1-ABC" gives "Color_1-ABC", so equal names on different
						// products stay distinct.
						attrType.setTypeId(attrName + "_" + compType.getId());
						attrType.setTypeCode(currentPS.getProperty("InternalType"));
						compType.addAttributeType(attrType, uiOption);

						// Load list of values
						StringDomain lovDomain = new StringDomain();
						for (int j = 0; j < currentPS.getChildCount(); j++) {
							SiebelPropertySet valuePS = currentPS.getChild(j);
							String domainValue = valuePS.getProperty("LocalValue");
							String licValue = valuePS.getProperty("InternalValue");

							// Values with no local text are skipped. The domain is set only if at
							// least one value remains, so an attribute with no usable values keeps
							// no domain.
							if (domainValue != null && domainValue.length() > 0) {
								lovDomain.addValue(domainValue, licValue);
							}
						}
						if (!lovDomain.isEmpty()) {
							attrType.setDomain(lovDomain);
						}
					}
				}

				if (uiPropertyList != null && uiPropertyList.size() > 0) {
					for (UiProperty up : uiPropertyList) {
						// With no UI option, properties are added with "" as the option id.
						compType.addUiPropertyType(new UiPropertyType(up), uiOption == null ? ""
								: uiOption.getOrigId(), cfgObjItemTypesLocalStrings);
					}
				}

				compType.setLinkedItemTypes(linkedItemTypeFactory.createLinkedItemTypes(linkedItemDefinitions));

				// The post-create handler runs only after ports, attributes, UI properties and
				// linked items are set.
				callPostCreateEventHandler(compType, issVod);

			} else {
				logger.error("No definition for product " + id);
			}
		} catch (SiebelException se) {
			logger.error(se);
			compType = null;
		}

		return compType;
	}

	/**
	 * Transfer upgraded field values from IssVOD object into ComponentType
	 * object
	 * 
	 * @param issVod
	 *            Object containing information about product
	 * @param compType
	 *            Object where information from IssVOD object is copied
	 */
	private void transferIssVodToComponentType(IssVOD issVod, ComponentType compType) {
		String currentReleasedVersion = "";
		// The first version in the list is taken as the current released one. An empty list gives
		// "".
		if (!issVod.getVersions().isEmpty()) {
			currentReleasedVersion = ((IssVodVersions) issVod.getVersions().get(0)).getVersion();
		}
		compType.setProductVersion(currentReleasedVersion);
		// A missing check-eligibility flag means false, and a missing inclusive flag means true.
		compType
				.setCheckEligibility(issVod.getCheckEligibility() != null ? issVod.getCheckEligibility().booleanValue()
						: false);
		compType.setEligibilityInclusive(issVod.getInclusiveEligibility() != null ? issVod
				.getInclusiveEligibility().booleanValue() : true);
		compType.setProductLineId(issVod.getProductLineId());
		compType.setUnitOfMeasure(issVod.getUnitOfMeasure());
		compType.setDisplayName(issVod.getVodDisplayName(getDataSource().getLanguage()));
		compType.setProductType(issVod.getProductType());
		compType.setStructureType(issVod.getStructureType());
		compType.setDescription(issVod.getDescription());
		compType.setPriceType(issVod.getPriceType());
		compType.setStartDate(issVod.getStartDate());
		compType.setEndDate(issVod.getEndDate());
	}

	/**
	 * Method loads model by product model (complete structure) from Siebel and
	 * returns user-friendly Model to save information about relationships
	 * between the components from model
	 * 
	 * @param prodId
	 * @return loaded Model, or null if loading failed
	 */
	public Model loadModel(String prodId) {
		ComponentType rootType = null;
		Model targetModel = null;

		try {
			ModelSizeCalculator msc = null;
			if (ModelSizeCalculator.isOn()) {
				msc = new ModelSizeCalculator();
				msc.startMesuring();
			}

			targetModel = new Model();

			rootType = createComponentType(prodId, true, targetModel);
			if (rootType != null) {
				targetModel.setRootType(rootType);
				logger.info("Model " + rootType.getName() + " is loaded successfully");

				if (msc != null && ModelSizeCalculator.isOn()) {
					logger.info("Allocated " + msc.getMemoryUsage() + " bytes for model " + rootType.getName());
					msc = null;
				}

				// The model is cached by product id and its root name is mapped to that id.
				// getModelByName relies on this mapping.
				modelCache.put(prodId, targetModel);
				nameCache.put(rootType.getName(), prodId);

			}
		} finally {
			// This runs whenever no root type was built, including when a runtime exception is
			// thrown. Any cached model for this id is removed, so a later getModel reloads it.
			if (rootType == null) {
				targetModel = null;
				logger.error("Model " + prodId + " is not loaded successfully");
				modelCache.clear(prodId);
			}
		}
		return targetModel;
	}

	/**
	 * Looks up the product id by name and loads its model
	 * 
	 * @param prodName
	 * @return loaded Model, or null if not found
	 */
	public Model loadModelByName(String prodName) {
		String prodId = null;
		Model found = null;
		try {
			// 3 = all records view mode
			productBC.setViewMode(3);
			productBC.clearToQuery();
			productBC.activateField("Object Id");
			productBC.activateField("Name");
			productBC.setSearchSpec("Name", prodName);
			productBC.executeQuery(true);
			// Only the first record matching the name is used.
			if (productBC.firstRecord()) {
				prodId = productBC.getFieldValue("Object Id");
				found = loadModel(prodId);
			}
		} catch (SiebelException e) {
			logger.error(e);
		} finally {
			if (prodId != null) {
				nameCache.put(prodName, prodId);
			} else {
				nameCache.put(prodName, prodId);
			}
		}
		return found;
	}

	private void callPostCreateEventHandler(ComponentType componentType, IssVOD issVod) {
		if (componentTypeFactory.getEventHandler() != null) {
			componentTypeFactory.getEventHandler().onPostCreate(componentType, issVod);
		}
	}

	/**
	 * Without an admin service, every version counts as current and cached models are never
	 * reloaded.
	 */
	protected boolean isVersionCurrent(String prodId, String prodVersion) {
		if (productAdminService != null) {
			return productAdminService.isVersionCurrent(prodId, prodVersion, false);
		}
		return true;
	}

	/**
	 * Checks if the loaded model's product version is current
	 * 
	 * @param root
	 * @return
	 */
	public boolean isVersionCurrent(ComponentType root) {
		return isVersionCurrent(root.getId(), root.getProductVersion());
	}

	/**
	 * Getter method for lovService object
	 * 
	 * @return
	 */
	public LOVService getLovService() {
		return lovService;
	}

	/**
	 * Setter method for lovService member
	 * 
	 * @param lovService
	 */
	public void setLovService(LOVService lovService) {
		this.lovService = lovService;
	}

	/**
	 * Getter method for componentTypeFactory member
	 * 
	 * @return
	 */
	public ComponentTypeFactory getComponentTypeFactory() {
		return componentTypeFactory;
	}

	/**
	 * Setter method for componentTypeFactory member, allowing to customize
	 * factory of ComponentType
	 * 
	 * @param componentTypeFactory
	 */
	public void setComponentTypeFactory(ComponentTypeFactory componentTypeFactory) {
		this.componentTypeFactory = componentTypeFactory;
	}

	public Model getLatestModel(String id) {
		// tries to pull prebuilt model
		Model foundModel = (Model) modelCache.get(id);

		// checks if model instance pulled from the cache is ok
		if (foundModel == null || !isVersionCurrent(foundModel.getRootType())) {
			// Model found in the cache is outdated or not found,
			// creates new model and saves it in the cache
			foundModel = loadModel(id);
		}

		return foundModel;
	}

	public Model getModel(String id) {
		// tries to pull prebuilt model
		Model foundModel = (Model) modelCache.get(id);

		if (foundModel == null) {
			// Model not found in the cache,
			// creates new model and saves it in the cache
			foundModel = loadModel(id);
		}

		return foundModel;
	}

	public Model getModelByName(String name) {
		Model foundModel = null;
		// The name cache holds product ids, not models. The model itself is fetched through
		// getModel, which may reload it.
		String modelId = (String) nameCache.get(name);
		if (modelId == null) {
			// Product id for this name is not cached yet,
			// looks it up and loads the model
			foundModel = loadModelByName(name);
		} else {
			foundModel = getModel(modelId);
		}
		return foundModel;
	}

	/**
	 * This is delegate of isVersionCurrent method defined above
	 * 
	 * @param model
	 * @return
	 */
	public boolean validateVersionIsCurrent(Model model) {
		return isVersionCurrent(model.getRootType());
	}
}
