/*
 * Converts catalog domain objects into output objects, in two shapes chosen by which static
 * transform overload the argument type selects. The aggregated path starts at
 * transform(ProductCatalog): it copies the catalog's fields, then recurses through each category,
 * each category's products and child categories, and each product's attributes and price
 * waterfall, building a complete tree. The segregated overloads map a single Catalog, Category,
 * CategoryProduct or CategoryProductAttribute and copy only its own fields, with no nested
 * objects. Every overload returns null for null input, and the class holds no state, so calls need
 * no particular order.
 */
package com.lannorel.catalog.service;

import com.lannorel.catalog.domain.Catalog;
import com.lannorel.catalog.domain.CatalogInfo;
import com.lannorel.catalog.domain.Category;
import com.lannorel.catalog.domain.CategoryInfo;
import com.lannorel.catalog.domain.Product;
import com.lannorel.catalog.domain.ProductAttribute;
import com.lannorel.catalog.domain.ProductInfo;
import com.lannorel.catalog.domain.ProductPriceLog;
import com.lannorel.catalog.domain.aggregated.CatalogCategory;
import com.lannorel.catalog.domain.aggregated.CatalogCategoryProduct;
import com.lannorel.catalog.domain.aggregated.CatalogCategoryProductAttribute;
import com.lannorel.catalog.domain.aggregated.CatalogCategoryProductWaterfall;
import com.lannorel.catalog.domain.aggregated.ProductCatalog;
import com.lannorel.catalog.domain.segregated.CategoryProduct;
import com.lannorel.catalog.domain.segregated.CategoryProductAttribute;
import com.lannorel.common.domain.HierarchicalBaseEntity;
import com.lannorel.pricer.service.PriceWaterfallEntry;

import java.util.List;

/**
 * Holds only static methods and is package-private, so only code in this package can call the
 * protected overloads; the private ones are reachable only through the aggregated catalog entry
 * point.
 */
class Transformer {
	/**
	 * Entry point for the aggregated tree; the whole nested result is built in one call, so its
	 * cost grows with the total number of categories, products, attributes and waterfall entries
	 * beneath the catalog.
	 */
	protected static Catalog transform(ProductCatalog catalogDoaminObj) {
		if (catalogDoaminObj==null) return null;
		
		Catalog catalog = new Catalog();

		/*
		 * Transfer properties
		 */
		catalog.setActive(catalogDoaminObj.getActive());
		catalog.setCatalogType(catalogDoaminObj.getCatalogType());
		catalog.setDescription(catalogDoaminObj.getDescription());
		// The aggregated source exposes effective start and end dates, which land in the plain
		// start and end date fields of the output.
		catalog.setEndDate(catalogDoaminObj.getEffectiveEndDate());
		catalog.setId(catalogDoaminObj.getId());
		catalog.setName(catalogDoaminObj.getName());
		catalog.setPrivateFlag(catalogDoaminObj.getPrivateFlag());
		catalog.setSequenceNumber(catalogDoaminObj.getSequenceNum());
		catalog.setStartDate(catalogDoaminObj.getEffectiveStartDate());
		catalog.setType(catalogDoaminObj.getType());
		catalog.setDescriptionTranslation(catalogDoaminObj.getDescriptionTranslation());
		catalog.setImageId(catalogDoaminObj.getImageId());
		catalog.setImageFileExt(catalogDoaminObj.getImageFileExt());
		catalog.setImageFileName(catalogDoaminObj.getImageFileName());
		catalog.setThumbnailFileExt (catalogDoaminObj.getThumbnailFileExt());
		catalog.setThumbnailFileName (catalogDoaminObj.getThumbnailFileName());
		catalog.setThumbnailId (catalogDoaminObj.getThumbnailId());
		catalog.setAttachmentId(catalogDoaminObj.getAttachmentId());
		

		// A null or empty category map skips the loop, so the catalog is returned with no
		// addCategory call rather than failing.
		if ((catalogDoaminObj.getCategories()!=null) && !catalogDoaminObj.getCategories().isEmpty()) {
			for (CatalogCategory category : catalogDoaminObj.getCategories().values()) {
				// Categories come from the map's values, so their order in the output is whatever
				// order that map iterates in. A null map value yields null from the category
				// overload, and that null is passed to addCategory.
				catalog.addCategory(transform(category));
			}
		}
		
		return catalog;
	}
	

	/**
	 * Builds one category and, through the calls below, its whole subtree, so a tree of depth N
	 * uses N nested calls of this method.
	 */
	private static Category transform(CatalogCategory categoryDoaminObj) {
		if (categoryDoaminObj==null) return null;
		
		Category category = new Category();

		/*
		 * Transfer properties
		 */
		category.setCatalogId(categoryDoaminObj.getCatalogId());
		category.setCatalogName(categoryDoaminObj.getCatalogName());
		category.setCount(categoryDoaminObj.getCount());
		category.setDescription(categoryDoaminObj.getDescription());
		category.setDisplayName(categoryDoaminObj.getDisplayName());
		category.setEndDate(categoryDoaminObj.getEndDate());
		category.setExtendedDescription(categoryDoaminObj.getExtDescription());
		category.setId(categoryDoaminObj.getId());
		category.setName(categoryDoaminObj.getName());
		category.setParentCategoryId(categoryDoaminObj.getParentCategoryId());
		category.setParentCategoryName(categoryDoaminObj.getParentCategoryName());
		category.setPrimaryProductId(categoryDoaminObj.getPrimaryProductId());
		category.setPrivateFlag(categoryDoaminObj.getPrivateFlag());
		category.setRootCategory(categoryDoaminObj.getRootCategorFlag());
		category.setRootCategoryId(categoryDoaminObj.getRootCategoryId());
		category.setSequenceNumber(categoryDoaminObj.getSeqNumber());
		category.setStartDate(categoryDoaminObj.getStartDate());
		category.setUsage(categoryDoaminObj.getUsage());
		category.setAttachmentId(categoryDoaminObj.getAttachmentId());
		category.setDisplayTemplate(categoryDoaminObj.getDisplayTemplate());
		category.setImageId(categoryDoaminObj.getImageId());
		category.setImageFileExt(categoryDoaminObj.getImageFileExt());
		category.setImageFileName(categoryDoaminObj.getImageFileName());
		category.setPrimaryCompetitorId(categoryDoaminObj.getPrimaryCompetitorId());
		category.setPrimaryLiteratureId(categoryDoaminObj.getPrimaryLiteratureId());
		category.setPrimaryProductId(categoryDoaminObj.getPrimaryProductId());
		category.setThumbnailFileExt(categoryDoaminObj.getThumbnailFileExt());
		category.setThumbnailFileName(categoryDoaminObj.getThumbnailFileName());
		category.setThumbnailId(categoryDoaminObj.getThumbnailId());
		
		/*
		 * Transfer sub-objects
		 */
		// 1. Products
		if ((categoryDoaminObj.getProducts()!=null) && !categoryDoaminObj.getProducts().isEmpty()) {
			// 1.1 Transfer products
			for (CatalogCategoryProduct product : categoryDoaminObj.getProducts().values()) {
				// Each product is converted with its own attributes and waterfall before it is
				// added, so a category is complete once this loop ends.
				category.addProduct(transform(product));
			}
		}

		// 2. SubCategories
		if ((categoryDoaminObj.getHierarchyChildMap()!=null) && !categoryDoaminObj.getHierarchyChildMap().isEmpty()) {
			// 2.1 Transfer sub category
			for (HierarchicalBaseEntity subCategory : categoryDoaminObj.getHierarchyChildMap().values()) {
				// The cast requires every hierarchy child to be a CatalogCategory; any other
				// HierarchicalBaseEntity subtype throws ClassCastException here. The recursive
				// call converts the child's products and its own children before it is added.
				category.addSubCategory(transform((CatalogCategory) subCategory));
			}
		}
		
		return category;
	}

	/**
	 * Copies a product's own fields, then its attributes and price waterfall; callers get a fully
	 * built product or null.
	 */
	private static Product transform(CatalogCategoryProduct productDoaminObj) {
		if (productDoaminObj==null) return null;
		
		Product product = new Product();
		
		/*
		 * Transfer properties
		 */
		product.setCheckEligibility(productDoaminObj.getCheckEligibility());
		product.setDisplayString(productDoaminObj.getDisplayString());
		product.setEffectiveFromDate(productDoaminObj.getEffectiveFrom());
		product.setEffectiveToDate(productDoaminObj.getEffectiveTo());
		product.setEligibilityReason(productDoaminObj.getEligibilityReason());
		product.setEligibilityStatusCode(productDoaminObj.getEligibilityStatusCode());
		product.setEligibilityStatus(productDoaminObj.getEligibilityStatus());
		product.setEligibilityInclusive(productDoaminObj.getInclusiveEligibilityFlag());
		product.setId(productDoaminObj.getId());
		product.setListPrice(productDoaminObj.getListPrice());
		product.setCustomMRC(productDoaminObj.getCustomMRC());
		product.setCustomNRC(productDoaminObj.getCustomNRC());
		product.setName(productDoaminObj.getName());
		product.setNetPrice(productDoaminObj.getNetPrice());
		// The source class id is written into both productClassId here and classId below, so both
		// output fields always hold the same value.
		product.setProductClassId(productDoaminObj.getClassId());
		product.setProductId(productDoaminObj.getProductId());
		product.setProductLineId(productDoaminObj.getProductLineId());
		product.setType(productDoaminObj.getType());
		product.setStructureType(productDoaminObj.getStructureType());
		product.setDescription(productDoaminObj.getDescription());
		product.setUnitOfMeasure(productDoaminObj.getUnitOfMeasure());
		product.setSequence(productDoaminObj.getSequence());
		product.setPartNumber(productDoaminObj.getPartNumber());
		product.setModelNumber(productDoaminObj.getModelNumber());
		product.setProductType(productDoaminObj.getProductType());
		product.setClassId(productDoaminObj.getClassId());
		product.setParentItemId(productDoaminObj.getParentItemId());
		
		/*
		 * Transfer sub-objects
		 */
		// 1. Attributes
		if ((productDoaminObj.getAttributes()!=null) && !productDoaminObj.getAttributes().isEmpty()) {
			// 1.1 Transfer attributes
			for (CatalogCategoryProductAttribute attribute : productDoaminObj.getAttributes().values()) {
				// Attributes are read from a map's values, so their output order follows that
				// map's iteration order, not any sequence field.
				product.addAttribute(transform(attribute));
			}
		}
		
		// When the waterfall is null or empty, setPriceWaterfall is never called and the product
		// keeps whatever default it has.
		if((productDoaminObj.getPriceWaterfall() != null) && !productDoaminObj.getPriceWaterfall().isEmpty()){
			List<CatalogCategoryProductWaterfall> waterfallDoList =  productDoaminObj.getPriceWaterfall() ;
			int size =waterfallDoList.size();
			// The array matches the list's size and index, so order is kept: a list of three
			// entries gives an array of length three whose slot 0 holds the converted first entry.
			// A null list element becomes a null slot.
			PriceWaterfallEntry[] priceWaterfall = new PriceWaterfallEntry[size];
			for(int i=0;i<size;i++){
				// Overload resolution picks the waterfall converter; its ProductPriceLog result is
				// stored in a PriceWaterfallEntry slot, so ProductPriceLog must be assignable to
				// that type.
				priceWaterfall[i]=transform(waterfallDoList.get(i));
			}
			product.setPriceWaterfall(priceWaterfall);
		}

		return product;
	}

	/**
	 * Shared shape with the segregated attribute overload below; both produce a ProductAttribute,
	 * so the output type does not reveal which path built it.
	 */
	private static ProductAttribute transform(CatalogCategoryProductAttribute attributeDoaminObj) {
		if (attributeDoaminObj==null) return null;
		
		ProductAttribute attribute = new ProductAttribute();
		
		/*
		 * Transfer properties
		 */
		attribute.setAttributeName(attributeDoaminObj.getAttributeName());
		// The null check above covers only the attribute itself; a null data type throws
		// NullPointerException here. The enum or object is stored by its toString text.
		attribute.setDataType(attributeDoaminObj.getDataType().toString());
		attribute.setDefaultValue(attributeDoaminObj.getDefaultValue());
		attribute.setDisplayName(attributeDoaminObj.getDisplayName());
		attribute.setName(attributeDoaminObj.getName());
		attribute.setId(attributeDoaminObj.getId());
		return attribute;
	}
	
	/**
	 * Maps one waterfall step to a price log entry; the source text becomes the explanation, and
	 * no other fields are copied.
	 */
	private static ProductPriceLog transform(CatalogCategoryProductWaterfall watefallDoaminObj){
		if (watefallDoaminObj==null) return null;
		
		ProductPriceLog productWaterfall = new ProductPriceLog();
		
		productWaterfall.setAdjustmentAmount(watefallDoaminObj.getAdjustmentAmount());
		productWaterfall.setAdjustmentType(watefallDoaminObj.getAdjustmentType());
		productWaterfall.setCurrencyCode(watefallDoaminObj.getCurrencyCode());
		productWaterfall.setPrice(watefallDoaminObj.getPrice());
		productWaterfall.setExplanation(watefallDoaminObj.getText());
		return productWaterfall;
	}

	/**
	 * Transforms segregated Catalog object
	 */
	protected static CatalogInfo transform(com.lannorel.catalog.domain.segregated.Catalog catalogDoaminObj) {
		if (catalogDoaminObj==null) return null;
		
		CatalogInfo catalog = new CatalogInfo();

		/*
		 * Transfer properties
		 */
		catalog.setActive(catalogDoaminObj.getActive());
		catalog.setCatalogType(catalogDoaminObj.getCatalogType());
		catalog.setDescription(catalogDoaminObj.getDescription());
		// This source has plain start and end dates, not the effective dates read on the
		// aggregated path.
		catalog.setEndDate(catalogDoaminObj.getEndDate());
		catalog.setId(catalogDoaminObj.getId());
		catalog.setName(catalogDoaminObj.getName());
		catalog.setPrivateFlag(catalogDoaminObj.getPrivateFlag());
		catalog.setSequenceNumber(catalogDoaminObj.getSeqNumber());
		catalog.setStartDate(catalogDoaminObj.getStartDate());
		catalog.setType(catalogDoaminObj.getType());
		
		return catalog;
	}

	/**
	 * Transforms segregated Category object
	 */
	protected static CategoryInfo transform(com.lannorel.catalog.domain.segregated.Category categoryDoaminObj) {
		if (categoryDoaminObj==null) return null;
		
		CategoryInfo category = new CategoryInfo();

		/*
		 * Transfer properties
		 */
		category.setCatalogId(categoryDoaminObj.getCatalogId());
		category.setCatalogName(categoryDoaminObj.getCatalogName());
		category.setCount(categoryDoaminObj.getCount());
		category.setDescription(categoryDoaminObj.getDescription());
		category.setDisplayName(categoryDoaminObj.getDisplayName());
		category.setEndDate(categoryDoaminObj.getEndDate());
		category.setExtendedDescription(categoryDoaminObj.getExtendedDescription());
		category.setId(categoryDoaminObj.getId());
		category.setName(categoryDoaminObj.getName());
		category.setParentCategoryId(categoryDoaminObj.getParentCategoryId());
		category.setParentCategoryName(categoryDoaminObj.getParentCategoryName());
		// The source getter is getPrimaryProdId here, while the aggregated path reads
		// getPrimaryProductId; both fill the same output field.
		category.setPrimaryProductId(categoryDoaminObj.getPrimaryProdId());
		category.setPrivateFlag(categoryDoaminObj.getPrivateFlag());
		category.setRootCategory(categoryDoaminObj.getRootCategory());
		category.setRootCategoryId(categoryDoaminObj.getRootCategoryId());
		category.setSequenceNumber(categoryDoaminObj.getSeqNumber());
		category.setStartDate(categoryDoaminObj.getStartDate());
		category.setUsage(categoryDoaminObj.getUsage());
		
		return category;
	}
	
	/**
	 * Transforms segregated Product object
	 */
	protected static ProductInfo transform(CategoryProduct productDoaminObj) {
		if (productDoaminObj==null) return null;
		
		ProductInfo product = new ProductInfo();
		
		/*
		 * Transfer properties
		 */
		product.setCheckEligibility(productDoaminObj.getCheckEligibility());
		product.setDisplayString(productDoaminObj.getDisplayString());
		// Source getter name is getEffectiveFromtDate as it stands; it fills the effective-from
		// date.
		product.setEffectiveFromDate(productDoaminObj.getEffectiveFromtDate());
		product.setEffectiveToDate(productDoaminObj.getEffectiveToDate());
		product.setEligibilityReason(productDoaminObj.getEligibilityReason());
		product.setEligibilityStatusCode(productDoaminObj.getEligibilityStatusCode());
		product.setEligibilityStatus(productDoaminObj.getEligibilityStatus());
		product.setEligibilityInclusive(productDoaminObj.getEligibilityInclusive());
		product.setId(productDoaminObj.getId());
		product.setListPrice(productDoaminObj.getListPrice());
		product.setCustomMRC(productDoaminObj.getCustomMRC());
		product.setCustomNRC(productDoaminObj.getCustomNRC());
		product.setName(productDoaminObj.getName());
		product.setNetPrice(productDoaminObj.getNetPrice());
		product.setPartNumber(productDoaminObj.getPartNumber());
		product.setModelNumber(productDoaminObj.getModelNumber());
		product.setProductType(productDoaminObj.getProductType());
		product.setProductId(productDoaminObj.getProductId());
		// Unlike the aggregated product, the class id goes only to productClassId; the separate
		// classId setter is not called on this path.
		product.setProductClassId(productDoaminObj.getClassId());
		product.setProductLineId(productDoaminObj.getProductLineId());
		product.setStructureType(productDoaminObj.getStructureType());
		product.setDescription(productDoaminObj.getDescription());
		product.setUnitOfMeasure(productDoaminObj.getUnitOfMeasure());
		product.setSequence(productDoaminObj.getSequence());
		product.setType(productDoaminObj.getType());
		
		return product;
	}

	/**
	 * Transforms segregated Attribute object
	 */
	protected static ProductAttribute transform(CategoryProductAttribute attributeDoaminObj) {
		if (attributeDoaminObj==null) return null;
		
		ProductAttribute attribute = new ProductAttribute();
		
		/*
		 * Transfer properties
		 */
		attribute.setAttributeName(attributeDoaminObj.getAttributeName());
		// A null data type throws NullPointerException here, as on the aggregated path; the value
		// is stored as its toString text.
		attribute.setDataType(attributeDoaminObj.getDataType().toString());
		attribute.setDefaultValue(attributeDoaminObj.getDefaultValue());
		attribute.setDisplayName(attributeDoaminObj.getDisplayName());
		attribute.setName(attributeDoaminObj.getName());
		attribute.setId(attributeDoaminObj.getId());
		return attribute;
	}
}
