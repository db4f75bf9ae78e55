/*
 * Builds a Promotion from a promotion id by loading raw promotion data and turning each root item
 * into a product, product line or product class entry. For product items it loads the referenced
 * product Model and rebuilds it as a PromoModel, walking component types breadth-first from the
 * root and attaching promo port types. The work queue of unresolved component types is handed to
 * the port type factory, so any component types added to it are processed in the same loop. Header
 * fields, the three entry lists, pricing and instance limits from the raw data are then copied
 * onto the Promotion.
 */
package com.lannorel.configurator.model;

import com.lannorel.common.template.IFactory;
import com.lannorel.common.util.StringUtils;
import com.lannorel.configurator.domain.IssPromotionItem;
import com.lannorel.data.service.IDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PromotionFactory implements IFactory<Promotion, String> {
	
	private final ModelLoader modelLoader;
	private final IDataService dataSource;
	/**
	 * Not final and replaceable through setComponentTypeFactory, but the default constructor also
	 * passes this same instance into the port type chain, so a later setter call changes only the
	 * root component types built here.
	 */
	private PromoComponentTypeFactory componentTypeFactory;
	
	private final PromoPortTypeFactory promoPortTypeFactory;

	private PromoProductLineFactory productLineFactory;

	private PromoProductClassFactory productClassFactory;

	private final PromoProductFactory promoProductFactory;
	
	// Created lazily in create() and discarded after each use
	private RawPromotionDataFactory dataFactory;

	protected static final Log logger = LogFactory.getLog(PromotionFactory.class);
	
	/**
	 * Builds the whole factory chain itself, sharing one component type factory between root
	 * component creation and port product type creation.
	 */
	public PromotionFactory(IDataService dataService, ModelLoader modelLoader) {
		dataSource = dataService;
		this.modelLoader = modelLoader;
		componentTypeFactory = new PromoComponentTypeFactory(new PromoAttributeTypeFactory());
		promoPortTypeFactory = new PromoPortTypeFactory(new PromotionPortProductTypeDomainFactory(componentTypeFactory));
		productLineFactory = new PromoProductLineFactory();
		productClassFactory = new PromoProductClassFactory();
		promoProductFactory = new PromoProductFactory();
	}

	/**
	 * Takes every collaborator from the caller; nothing is defaulted, so a null argument stays
	 * null.
	 */
	public PromotionFactory(IDataService dataSource, ModelLoader modelLoader,
			PromoPortTypeFactory promoPortTypeFactory,
			PromoComponentTypeFactory componentTypeFactory,
			PromoProductLineFactory productLineFactory,
			PromoProductClassFactory productClassFactory,
			PromoProductFactory promoProductFactory) {
		super();
		this.dataSource = dataSource;
		this.modelLoader = modelLoader;
		this.promoPortTypeFactory = promoPortTypeFactory;
		this.componentTypeFactory = componentTypeFactory;
		this.productLineFactory = productLineFactory;
		this.productClassFactory = productClassFactory;
		this.promoProductFactory = promoProductFactory;
	}

	/**
	 * Returns null when the raw data is missing or has no root items; otherwise a fully populated
	 * Promotion.
	 */
	public Promotion create(String id) {
		// A data factory supplied through setDataFactory is used for the next call only, because
		// the field is cleared right after loading; otherwise a fresh one is built around
		// dataSource.
		if (dataFactory == null) {
			dataFactory = new RawPromotionDataFactory(dataSource);
		}
		RawPromotionData promoData = dataFactory.create(id);
		dataFactory = null;

		// Null data, a null root item list and an empty one are all treated as an undefined
		// promotion.
		if (promoData == null || promoData.getRootItems() == null || promoData.getRootItems().isEmpty()) {
			logger.error("No definition for promotion " + id);
			return null;
		}

		List<Model> modelList = new ArrayList<Model>();
		List<PromoProduct> promoProductList = new ArrayList<PromoProduct>();
		List<PromoProductEntity> promoProductLineList = new ArrayList<PromoProductEntity>();
		List<PromoProductEntity> promoProductClassList = new ArrayList<PromoProductEntity>();

		// Each root item lands in at most one list, checked in the order product id, product line
		// id, class id; an item with both a product id and a line id counts only as a product, and
		// one with none of the three is skipped.
		for (IssPromotionItem parent : promoData.getRootItems()) {
			String relatedProdId = parent.getProductId();
			String prodLineId = parent.getProductLineId();
			String prodClassId = parent.getClassId();

			if (!StringUtils.isEmpty(relatedProdId)) {
				Model prodMod = modelLoader.getModel(relatedProdId);
				Model modifiedModel = createModifedPromotionModel(prodMod, parent, promoData);
				PromoProduct promoProd = promoProductFactory.create(parent, modifiedModel);
				promoProductList.add(promoProd);
				modelList.add(modifiedModel);
			} else if (!StringUtils.isEmpty(prodLineId)) {
				PromoProductEntity promoProdLine = productLineFactory.create(parent);
				promoProductLineList.add(promoProdLine);
			} else if (!StringUtils.isEmpty(prodClassId)) { 
				PromoProductEntity promoProdClass = productClassFactory.create(parent);
				promoProductClassList.add(promoProdClass);
			}
		}

		Promotion retval = new Promotion();
		retval.setId(promoData.getId());
		retval.setName(promoData.getName());
		// Display name takes the same value as the name.
		retval.setDisplayName(promoData.getName());
		retval.setPromotionId(promoData.getPromotionId());
		retval.setPromotionType(promoData.getPromotionType());
		retval.setDescription(promoData.getDescription());
		retval.setInstances(promoData.getInstances());
		retval.setEndDate(promoData.getEndDate());
		retval.setPromVersion(promoData.getPromVersion());
		retval.setStartDate(promoData.getStartDate());
		retval.setPromoProducts(promoProductList);
		retval.setPromoProductLines(promoProductLineList);
		retval.setPromoProductClasses(promoProductClassList);
		// The pricing map is cast to HashMap, so any other Map implementation from the raw data
		// would throw ClassCastException here.
		retval.setPricingComponent((HashMap<String, String>) promoData.getPricingItems());
		retval.setAggregatePrices(promoData.getAggregatePrices());
		retval.setMaxInstanceQty(promoData.getMaxInstanceQty());

		return retval;	
	}

	/**
	 * Copies the product model into a PromoModel and replaces its component tree breadth-first,
	 * using a FIFO queue seeded with the promo root component type.
	 */
	private Model createModifedPromotionModel(Model productModel, IssPromotionItem parent, RawPromotionData promoData) {
		PromoModel currentModel = new PromoModel(productModel);
		ComponentType refProdComponentType =  productModel.getRootType();
		
		// The root promo component type keeps the product root type's id and is tied to the root
		// promotion item.
		PromoComponentType rootPromoCompType = componentTypeFactory.create(refProdComponentType.getId(), parent, currentModel, refProdComponentType);

		currentModel.setRootType(rootPromoCompType);

		LinkedList<PromoComponentType> unresolvedComponentTypes = new LinkedList<PromoComponentType>();
		unresolvedComponentTypes.add(rootPromoCompType);
		while(!unresolvedComponentTypes.isEmpty()) {
			PromoComponentType currentComponentType = unresolvedComponentTypes.remove();
			// Null entries in the queue are skipped rather than failing.
			if(currentComponentType == null) continue;
			String currentComponentId = currentComponentType.getId();
			// The promo item id links this component type to its child promotion items, which are
			// read as its port types.
			String promoItemId = currentComponentType.getPromoItemId();

			// Process port types
			List<IssPromotionItem> promPortTypeList = promoData.getChildrenForItem(promoItemId);
			// Ports are looked up on the product component type with the same id, so each promo
			// component type mirrors its product counterpart.
			refProdComponentType =  productModel.getComponentType(currentComponentId);

			if (promPortTypeList != null)
			for (int j = 0; j < promPortTypeList.size(); j++) {
				IssPromotionItem promotionItem = promPortTypeList.get(j);
				logger.debug("*****PortTypes: ");
				logger.debug("promotionItem.getId() = " + promotionItem.getId());
				String portId = promotionItem.getProductItemId();
				PortType prodPortType = refProdComponentType.getPortType(portId);	
		
				// Child items naming a port the product component type lacks are silently dropped.
				if (prodPortType != null) {
					PromoPortType promoPortType = promoPortTypeFactory.create(currentModel, promoData, promotionItem, portId, prodPortType, unresolvedComponentTypes);
					currentComponentType.addPortType(promoPortType);
				}
			}
		}
			
		return currentModel;
	}

	/**
	 * @param componentTypeFactory the componentTypeFactory to set
	 */
	public final void setComponentTypeFactory(
			PromoComponentTypeFactory componentTypeFactory) {
		this.componentTypeFactory = componentTypeFactory;
	}

	/**
	 * Null except between a setDataFactory call and the next create, which clears it.
	 */
	public RawPromotionDataFactory getDataFactory() {
		return dataFactory;
	}

	public void setDataFactory(RawPromotionDataFactory dataFactory) {
		this.dataFactory = dataFactory;
	}

}
